package com.ixvivel.zlys.fragment;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the user's project list (/API/Common/GetProjectList) to the home page, which stores the
 * projects and fetches their units' drawings: each project followed by its units, which the reply
 * nests in UnitProjectList.
 */
public class ProjectListener extends RequestCallBackBase<GsonObjModel<List<Project>>> {

    private final HomePageFragment fragment;

    public ProjectListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json, String flag) {
        super.onSuccess(json, flag);
        if (jsonResult != null && jsonResult.Code == 0) {
            List<Project> projects = new ArrayList<Project>();
            for (Project p : jsonResult.Data == null ? new ArrayList<Project>() : jsonResult.Data) {
                projects.add(p);
                if (p.getUnitProject() != null) {
                    projects.addAll(p.getUnitProject());
                }
            }
            fragment.praseProject(projects);
        } else {
            fragment.closeConnectionProgress();
            fragment.showShortToast("工程获取失败请重试！");
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        super.onFailed(error);
        fragment.closeConnectionProgress();
        fragment.showShortToast("获取失败请重试！");
    }
}
