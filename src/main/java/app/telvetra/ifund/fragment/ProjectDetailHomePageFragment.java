package app.telvetra.ifund.fragment;

import app.telvetra.ifund.httpUtils.HttpConstants;

/**
 * The project's home page tab: the page whose URL the server answers, shown as
 * ProjectDetailModeFragment shows the mode page.
 */
public class ProjectDetailHomePageFragment extends ProjectDetailModeFragment {

    public static ProjectDetailHomePageFragment newInstance(String prjId) {
        ProjectDetailHomePageFragment fragment = new ProjectDetailHomePageFragment();
        fragment.setArguments(ProjectDetailModeFragment.newInstance(prjId).getArguments());
        return fragment;
    }

    @Override
    protected String getPagePath() {
        return HttpConstants.URL_PRJ_HOME_PAGE;
    }
}
