// Stands in for the app's backend, which cannot be had: project, investment, favourite and
// "my projects" calls of its replacement.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.m;
import static stubserver.StubServer.money;
import static stubserver.StubServer.page;

class ProjectHandlers {

    static void register(StubServer s) {
        s.on("/app/xiangmu/list_xiangmu/", ProjectHandlers::list);
        s.on("/app/xiangmu/detail_xiangmu/", ProjectHandlers::detail);
        for (String kind : new String[]{"zhuye", "moshi", "dongtai", "xieyi"}) {
            s.on("/app/xiangmu/detail_xiangmu_" + kind + "/",
                    r -> r.server.url() + "/pages/xiangmu/" + project(r).xiangmu_id + "/" + kind);
        }
        s.on("/app/xiangmu/detail_xiangmu_weituozhigu/", r -> r.server.url() + "/pages/xiangmu/"
                + project(r).xiangmu_id + "/weituozhigu?user=" + r.user().user_id
                + "&jine=" + enc(r.str("jine")) + "&guquanzhanbi=" + enc(r.str("guquanzhanbi")));
        s.on("/app/xiangmu/list_touziren/", r -> {
            int id = project(r).xiangmu_id;
            List<State.Investment> all = new ArrayList<>();
            for (State.Investment i : r.state().investments) if (i.xiangmu_id == id) all.add(i);
            all.sort(Comparator.comparingInt((State.Investment i) -> i.xiangmu_touzizhe_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.Investment i : page(all, i -> i.xiangmu_touzizhe_id, r.raw("lastid"), true)) {
                out.add(m("xiangmu_touzizhe_id", String.valueOf(i.xiangmu_touzizhe_id),
                        "userinfo", AccountHandlers.simpleUser(r.state().user(i.user_id)),
                        "touzishijian", i.touzishijian, "zongjine", money(i.zongjine), "touzhiliyou", i.touzhiliyou));
            }
            return out;
        });
        s.on("/app/xiangmu/list_pingjia/", r -> {
            List<State.ProjectComment> all = new ArrayList<>(project(r).comments);
            all.sort(Comparator.comparingInt((State.ProjectComment c) -> c.xiangmu_pingjia_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.ProjectComment c : page(all, c -> c.xiangmu_pingjia_id, r.raw("lastid"), true)) {
                out.add(m("xiangmu_pingjia_id", String.valueOf(c.xiangmu_pingjia_id), "neirong", c.neirong,
                        "createtime", c.createtime, "userinfo", AccountHandlers.simpleUser(r.state().user(c.user_id))));
            }
            return out;
        });
        s.on("/app/xiangmu/list_dongtai/", r -> {
            List<State.News> all = new ArrayList<>(project(r).news);
            all.sort(Comparator.comparingInt((State.News n) -> n.xiangmu_dongtai_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.News n : page(all, n -> n.xiangmu_dongtai_id, r.raw("lastid"), true)) {
                out.add(m("xiangmu_dongtai_id", String.valueOf(n.xiangmu_dongtai_id), "biaoti", n.biaoti,
                        "neirong", n.neirong, "fileurl", n.fileurl, "createtime", n.createtime));
            }
            return out;
        });
        s.on("/app/xiangmu/add_pingjia/", r -> {
            State.Project p = project(r);
            if (empty(r.raw("neirong"))) throw new ApiError("评论内容不能为空");
            State.ProjectComment c = new State.ProjectComment();
            c.xiangmu_pingjia_id = r.state().newId();
            c.user_id = r.user().user_id;
            c.neirong = r.str("neirong");
            c.createtime = StubServer.now();
            p.comments.add(c);
            return null;
        });
        s.on("/app/xiangmu/add_touzi/", r -> {
            State.Project p = project(r);
            if (!p.touzileixing.equals("guquan")) throw new ApiError("该项目不是股权项目");
            State.Investment i = invest(r, p, null);
            return m("xiangmu_id", String.valueOf(p.xiangmu_id), "guquanzhanbi", String.valueOf(i.guquanzhanbi),
                    "zongjine", money(i.zongjine), "dingdanhao", i.dingdanhao, "BorrowerCustId", p.BorrowerCustId,
                    "mubiaoe", money(p.mubiaoe), "touzishijian", i.touzishijian);
        });
        s.on("/app/xiangmu/shiwu_xiangmu_liebiao/", r -> {
            State.Project p = project(r);
            List<Object> out = new ArrayList<>();
            for (State.Tier t : p.tiers) {
                out.add(m("shiwu_id", String.valueOf(t.shiwu_id), "xiangmu_id", String.valueOf(p.xiangmu_id),
                        "qitoue", money(t.qitoue), "jieshao", t.jieshao, "xiantoubishu", String.valueOf(t.xiantoubishu),
                        "touzirenshu", String.valueOf(t.touzirenshu), "createtime", t.createtime));
            }
            return out;
        });
        s.on("/app/xiangmu/shiwu_xiangmu_zhichi/", r -> {
            State.Project p = project(r);
            State.Tier tier = null;
            for (State.Tier t : p.tiers) if (String.valueOf(t.shiwu_id).equals(r.str("shiwu_id"))) tier = t;
            if (tier == null) throw new ApiError("支持档位不存在");
            State.Investment i = invest(r, p, tier);
            return m("zongjine", money(i.zongjine), "dingdanhao", i.dingdanhao, "BorrowerCustId", p.BorrowerCustId,
                    "mubiaoe", money(p.mubiaoe), "touzishijian", i.touzishijian);
        });
        s.on("/app/xiangmu/touziren_xinxi/", r -> {
            r.user();
            State st = r.state();
            State.User u = st.user(r.id("user_id"));
            if (u == null) throw new ApiError("用户不存在");
            Set<Integer> ids = new LinkedHashSet<>();
            for (State.Investment i : st.investments) if (i.user_id == u.user_id) ids.add(i.xiangmu_id);
            List<State.Project> ps = new ArrayList<>();
            for (int id : ids) ps.add(st.project(id));
            ps.sort(Comparator.comparingInt((State.Project p) -> p.xiangmu_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.Project p : ps) out.add(projectData(p));
            return m("xinxi", AccountHandlers.userInfo(u, false), "xiangmu", out);
        });
        s.on("/app/shoucang/biaoji_shoucang/", ProjectHandlers::favourite);
        s.on("/app/shoucang/list_my_shoucang/", ProjectHandlers::favourites);
        s.on("/app/my/list_touzi_xiangmu/", ProjectHandlers::myInvestments);
        s.on("/app/my/tijiao_xiangmu/", r -> {
            State.User u = r.user();
            if (empty(r.raw("mingcheng"))) throw new ApiError("请输入项目名称");
            State.PublishedProject p = new State.PublishedProject();
            p.xiangmu_id = r.state().newId();
            p.user_id = u.user_id;
            p.mingcheng = r.str("mingcheng");
            p.didian = r.str("didian");
            p.rongzijine = empty(r.raw("rongzijine")) ? 0 : r.d("rongzijine");
            p.lianxifangshi = r.str("lianxifangshi");
            p.jieshao = r.str("jieshao");
            p.createtime = StubServer.now();
            r.state().publishedProjects.add(p);
            return null;
        });
        s.on("/app/my/list_tijiao_xiangmu/", r -> {
            State.User u = r.user();
            List<State.PublishedProject> all = new ArrayList<>();
            for (State.PublishedProject p : r.state().publishedProjects) if (p.user_id == u.user_id) all.add(p);
            all.sort(Comparator.comparingInt((State.PublishedProject p) -> p.xiangmu_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.PublishedProject p : page(all, p -> p.xiangmu_id, r.raw("lastid"), true)) {
                out.add(m("xiangmu_id", String.valueOf(p.xiangmu_id), "user_id", String.valueOf(p.user_id),
                        "mingcheng", p.mingcheng, "didian", p.didian, "rongzijine", money(p.rongzijine),
                        "lianxifangshi", p.lianxifangshi, "jieshao", p.jieshao, "createtime", p.createtime,
                        "shouliriqi", p.shouliriqi, "zhuangtai", p.zhuangtai));
            }
            return out;
        });
    }

    static State.Project project(Req r) {
        State.Project p = r.state().project(r.id("xiangmu_id"));
        if (p == null) throw new ApiError("项目不存在");
        return p;
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object list(Req r) {
        String type = r.str("touzileixing"), fenlei = r.str("fenlei"), city = r.str("chengshi"),
                category = r.str("chanpinfenlei");
        Double min = empty(r.raw("zuidijine")) ? null : r.d("zuidijine");
        Double max = empty(r.raw("zuigaojine")) ? null : r.d("zuigaojine");
        List<State.Project> all = new ArrayList<>();
        for (State.Project p : r.state().projects) {
            if (!type.isEmpty() && !p.touzileixing.equals(type)) continue;
            if (!fenlei.isEmpty() && !p.fenlei.equals(fenlei)) continue;
            if (!city.isEmpty() && !p.chengshi.equals(city)) continue;
            if (!category.isEmpty() && !p.chanpinfenlei.equals(category)) continue;
            if (min != null && p.mubiaoe < min) continue;
            if (max != null && p.mubiaoe >= max) continue;
            all.add(p);
        }
        all.sort(Comparator.comparingInt((State.Project p) -> p.xiangmu_id).reversed());
        List<Object> out = new ArrayList<>();
        for (State.Project p : page(all, p -> p.xiangmu_id, r.raw("lastid"), true)) out.add(projectData(p));
        return out;
    }

    static Map<String, Object> projectData(State.Project p) {
        return m("xiangmu_id", String.valueOf(p.xiangmu_id), "mingcheng", p.mingcheng, "fenlei", p.fenlei,
                "touzileixing", p.touzileixing, "chanpinfenlei", p.chanpinfenlei, "chengshi", p.chengshi,
                "mubiaoe", money(p.mubiaoe), "qitoue", money(p.qitoue), "yitoue", money(p.yitoue),
                "wanchenglv", rate(p), "touzirenshu", String.valueOf(p.touzirenshu),
                "chakanrenshu", String.valueOf(p.chakanrenshu), "pingjiashu", String.valueOf(p.comments.size()),
                "fileurl", p.fileurl, "jiandanjieshao", p.jiandanjieshao, "endtime", p.endtime);
    }

    private static String rate(State.Project p) {
        return String.format(java.util.Locale.US, "%.4f", p.mubiaoe > 0 ? p.yitoue / p.mubiaoe : 0);
    }

    /** The detail counts as a view. */
    private static Object detail(Req r) {
        State.Project p = project(r);
        State st = r.state();
        p.chakanrenshu++;
        boolean invested = false;
        if (r.user != null) {
            for (State.Investment i : st.investments) {
                if (i.xiangmu_id == p.xiangmu_id && i.user_id == r.user.user_id) invested = true;
            }
        }
        List<Object> pics = new ArrayList<>();
        for (int i = 0; i < p.tupian.size(); i++) {
            pics.add(m("xiangmu_tupian_id", String.valueOf(i + 1), "xiangmu_id", String.valueOf(p.xiangmu_id),
                    "fileurl", p.tupian.get(i), "createtime", ""));
        }
        Map<String, Object> out = projectData(p);
        out.put("shoucangbiaoshi", st.isFavourite(r.user, "xiangmu", p.xiangmu_id) ? "1" : "0");
        out.put("nianshouyilv", String.valueOf(p.nianshouyilv));
        out.put("zuizhongguzhi", money(p.zuizhongguzhi));
        out.put("churangbili", String.valueOf(p.churangbili));
        out.put("faqiren", AccountHandlers.simpleUser(st.user(p.faqiren)));
        out.put("lingtouren", AccountHandlers.simpleUser(st.user(p.lingtouren)));
        out.put("touzibiaoshi", invested ? "1" : "0");
        out.put("xiantoubishu", String.valueOf(p.xiantoubishu));
        out.put("yitoubishu", String.valueOf(p.yitoubishu));
        out.put("tupian", pics);
        return out;
    }

    /**
     * Creates an investment order of touzibishu units at the project's (or tier's) own unit
     * amount and raises the project's figures; it is paid later through the provider.
     */
    private static State.Investment invest(Req r, State.Project p, State.Tier tier) {
        State.User u = r.user();
        State st = r.state();
        if (!p.fenlei.equals("1")) throw new ApiError("该项目当前不接受投资");
        int n;
        try {
            n = Integer.parseInt(r.str("touzibishu"));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1) throw new ApiError("请输入投资笔数");
        double unit = tier == null ? p.qitoue : tier.qitoue;
        double total = unit * n;
        if (tier == null && p.xiantoubishu > 0 && p.yitoubishu + n > p.xiantoubishu) {
            throw new ApiError("该项目投资笔数已满");
        }
        if (tier != null && tier.xiantoubishu > 0 && tier.yitoubishu + n > tier.xiantoubishu) {
            throw new ApiError("该档位支持名额已满");
        }
        if (tier == null && p.yitoue + total > p.mubiaoe + 0.001) throw new ApiError("投资金额超过项目剩余可投金额");
        boolean again = false;
        for (State.Investment i : st.investments) {
            if (i.xiangmu_id == p.xiangmu_id && i.user_id == u.user_id) again = true;
        }
        State.Investment i = new State.Investment();
        i.xiangmu_touzizhe_id = st.newId();
        i.xiangmu_id = p.xiangmu_id;
        i.user_id = u.user_id;
        i.shiwu_id = tier == null ? 0 : tier.shiwu_id;
        i.dizhi_id = empty(r.raw("dizhi_id")) ? 0 : r.id("dizhi_id");
        i.touzibishu = n;
        i.danbijine = unit;
        i.zongjine = total;
        i.guquanzhanbi = tier == null && p.zuizhongguzhi > 0 ? total / p.zuizhongguzhi : 0;
        i.touzhiliyou = r.str("touzhiliyou");
        i.touzishijian = StubServer.now();
        i.dingdanhao = StubServer.orderNo(i.xiangmu_touzizhe_id);
        st.investments.add(i);
        p.yitoue += total;
        p.yitoubishu += n;
        if (!again) p.touzirenshu++;
        if (tier != null) {
            tier.yitoubishu += n;
            tier.touzirenshu++;
        }
        return i;
    }

    private static Object favourite(Req r) {
        State.User u = r.user();
        State st = r.state();
        String type = r.str("type");
        int id = r.id("wenzhang_id");
        if (type.equals("xiangmu") ? st.project(id) == null
                : !type.equals("shangpin") || st.commodity(id) == null) {
            throw new ApiError("收藏对象不存在");
        }
        st.favourites.removeIf(f -> f.user_id == u.user_id && f.type.equals(type) && f.wenzhang_id == id);
        if (r.str("biaoshi").equals("1")) {
            State.Favourite f = new State.Favourite();
            f.user_id = u.user_id;
            f.type = type;
            f.wenzhang_id = id;
            st.favourites.add(f);
        }
        return null;
    }

    private static Object favourites(Req r) {
        State.User u = r.user();
        State st = r.state();
        String type = r.str("type");
        List<Object> out = new ArrayList<>();
        for (int k = st.favourites.size() - 1; k >= 0; k--) {
            State.Favourite f = st.favourites.get(k);
            if (f.user_id != u.user_id || !f.type.equals(type)) continue;
            if (type.equals("xiangmu")) {
                State.Project p = st.project(f.wenzhang_id);
                out.add(m("wenzhang_id", String.valueOf(p.xiangmu_id), "mingcheng", p.mingcheng, "fileurl", p.fileurl,
                        "jiandanjieshao", p.jiandanjieshao, "fenlei", p.fenlei, "touzileixing", p.touzileixing));
            } else {
                State.Commodity c = st.commodity(f.wenzhang_id);
                out.add(m("wenzhang_id", String.valueOf(c.shangpin_id), "mingcheng", c.mingcheng, "fileurl", c.fileurl,
                        "danjia", money(c.danjia), "ziyoupinpai", c.ziyoupinpai, "fenlei", c.fenlei));
            }
        }
        return out;
    }

    /**
     * One row per invested project, summing the user's investments in it, ordered and paged by
     * project id: the app's lastid is a xiangmu_id, and a page of fewer than ten rows is its last.
     */
    private static Object myInvestments(Req r) {
        State.User u = r.user();
        State st = r.state();
        String type = r.str("touzileixing");
        List<State.Investment> all = new ArrayList<>();
        for (State.Investment i : st.investments) {
            if (i.user_id == u.user_id && (type.isEmpty() || st.project(i.xiangmu_id).touzileixing.equals(type))) {
                all.add(i);
            }
        }
        all.sort(Comparator.comparingInt((State.Investment i) -> i.xiangmu_id)
                .thenComparingInt(i -> i.xiangmu_touzizhe_id).reversed());
        List<State.Investment> rows = new ArrayList<>();
        for (State.Investment i : all) {
            State.Investment row = rows.isEmpty() ? null : rows.get(rows.size() - 1);
            if (row == null || row.xiangmu_id != i.xiangmu_id) {
                row = new State.Investment();
                row.xiangmu_id = i.xiangmu_id;
                row.touzishijian = i.touzishijian;
                row.danbijine = i.danbijine;
                rows.add(row);
            }
            row.touzibishu += i.touzibishu;
            row.zongjine += i.zongjine;
            row.guquanzhanbi += i.guquanzhanbi;
        }
        List<Object> out = new ArrayList<>();
        for (State.Investment i : page(rows, i -> i.xiangmu_id, r.raw("lastid"), true)) {
            State.Project p = st.project(i.xiangmu_id);
            out.add(m("xiangmu_id", String.valueOf(p.xiangmu_id), "mingcheng", p.mingcheng, "fenlei", p.fenlei,
                    "jiandanjieshao", p.jiandanjieshao, "fileurl", p.fileurl, "endtime", p.endtime,
                    "touzishijian", i.touzishijian, "danbijine", money(i.danbijine),
                    "touzibishu", String.valueOf(i.touzibishu), "zongjine", money(i.zongjine),
                    "guquanzhanbi", p.touzileixing.equals("guquan") ? String.valueOf(i.guquanzhanbi) : "",
                    "shijishouyi", "0.00"));
        }
        return out;
    }
}
