package com.ixvivel.mobilejlpz.net.bean;

import com.ixvivel.mobilejlpz.bean.Project;

import java.util.ArrayList;

/**
 * Wrapper for the project list. projects stays null until assigned.
 */
public class ProjectsNet
{
    public ArrayList< Project > projects;
}
