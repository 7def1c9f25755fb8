package com.ixvivel.zlys.fragment;

public class ProjectListener {
}
