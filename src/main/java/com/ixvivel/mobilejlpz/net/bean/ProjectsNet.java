package com.ixvivel.mobilejlpz.net.bean;

import java.util.ArrayList;

/**
 * Wrapper for the project list. projects stays null until assigned.
 */
public class ProjectsNet
{
    public ArrayList< ProjectNet > projects;
}
