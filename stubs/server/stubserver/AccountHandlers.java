// Stands in for the app's backend, which cannot be had: account, profile, region, type and
// "about" calls of its replacement.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.m;

class AccountHandlers {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.on("/app/login/user_login/", AccountHandlers::login);
        s.on("/app/register/send_roundstr/", r -> {
            if (empty(r.raw("mobile"))) throw new ApiError("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.state().smsCodes.put(r.str("mobile"), code);
            return "验证码已发送";
        });
        s.on("/app/register/regist_user/", AccountHandlers::registerUser);
        s.on("/app/register/reset_password/", r -> {
            State.User u = r.state().userByMobile(r.str("mobile"));
            if (u == null) throw new ApiError("该手机号尚未注册");
            if (empty(r.raw("password"))) throw new ApiError("请输入新密码");
            checkCode(r);
            u.password = r.raw("password");
            return null;
        });
        s.on("/app/register/regist_user_saveinfo/", AccountHandlers::saveInfo);
        s.on("/app/register/uploadheadpic/", r -> {
            State.User u = r.user();
            u.fileurl = store(r).url;
            return u.fileurl;
        });
        s.on("/app/register/uploadshengfenzheng/", r -> {
            State.User u = r.user();
            if (empty(r.raw("name")) || empty(r.raw("zhengjianhaoma"))) throw new ApiError("请填写真实姓名和证件号码");
            u.zhengjianurl = store(r).url;
            u.name = r.str("name");
            u.zhengjianleixing = r.str("zhengjianleixing");
            u.zhengjianhaoma = r.str("zhengjianhaoma");
            u.zhuangtai = "1";
            return u.zhengjianurl;
        });
        s.on("/app/my/my_xiangqing/", r -> userInfo(r.user(), true));
        s.on("/app/register/modify_password/", r -> {
            if (!r.post) throw new ApiError("请求方式错误");
            State.User u = r.user();
            if (!u.password.equals(r.raw("oldpassword"))) throw new ApiError("原密码错误");
            if (empty(r.raw("newpassword"))) throw new ApiError("请输入新密码");
            u.password = r.raw("newpassword");
            return null;
        });
        s.on("/users/submit_suggestion/", r -> {
            State.User u = r.user();
            if (empty(r.raw("content"))) throw new ApiError("反馈内容不能为空");
            State.Feedback f = new State.Feedback();
            f.user_id = u.user_id;
            f.content = r.str("content");
            f.contact = r.str("contact");
            f.createtime = StubServer.now();
            r.state().feedback.add(f);
            return null;
        });
        s.on("/app/common/guanyuwomen/", r -> {
            String kind = empty(r.raw("kind")) ? "about" : r.str("kind");
            if (!r.state().articles.containsKey(kind)) throw new ApiError("页面不存在");
            return r.server.url() + "/pages/about/" + kind;
        });
        s.on("/app/common/list_province", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Province p : r.state().provinces) {
                out.add(m("province_id", String.valueOf(p.province_id), "province_name", p.province_name));
            }
            return out;
        });
        s.on("/app/common/list_city/", r -> {
            List<Object> out = new ArrayList<>();
            for (State.City c : r.state().cities) {
                if (String.valueOf(c.province_id).equals(r.str("province_id"))) {
                    out.add(m("city_id", String.valueOf(c.city_id), "city_name", c.city_name));
                }
            }
            return out;
        });
        s.on("/app/common/list_district/", r -> {
            List<Object> out = new ArrayList<>();
            for (State.District d : r.state().districts) {
                if (String.valueOf(d.city_id).equals(r.str("city_id"))) {
                    out.add(m("district_id", String.valueOf(d.district_id), "district_name", d.district_name));
                }
            }
            return out;
        });
        s.on("/app/common/list_fenlei/", r -> {
            List<Object> out = new ArrayList<>();
            for (State.TypeItem t : r.state().types) {
                if (t.guishu.equals(r.str("guishu"))) out.add(m("mingcheng", t.mingcheng));
            }
            return out;
        });
        s.on("/app/common/list_fapiaoneirong/", r -> {
            List<Object> out = new ArrayList<>();
            for (State.InvoiceType t : r.state().invoiceTypes) {
                out.add(m("neirong_id", String.valueOf(t.neirong_id), "mingcheng", t.mingcheng));
            }
            return out;
        });
        s.on("/app/tuihuo/list_tuikuanyuanyin/", r -> r.state().returnReasons);
    }

    private static Object login(Req r) {
        State.User u = r.state().userByMobile(r.str("mobile"));
        if (u == null) throw new ApiError("该手机号尚未注册");
        if (!u.password.equals(r.raw("password"))) throw new ApiError("密码错误");
        u.token = newToken(r.state(), u);
        return userInfo(u, true);
    }

    private static Object registerUser(Req r) {
        State st = r.state();
        String mobile = r.str("mobile");
        if (empty(mobile) || empty(r.raw("password"))) throw new ApiError("请输入手机号和密码");
        if (st.userByMobile(mobile) != null) throw new ApiError("该手机号已注册");
        checkCode(r);
        State.User u = new State.User();
        u.user_id = st.newId();
        u.mobile = mobile;
        u.password = r.raw("password");
        u.token = newToken(st, u);
        st.users.add(u);
        return m("token", u.token, "user_id", String.valueOf(u.user_id));
    }

    /** Refuses a roundstr other than the last code sent to the mobile; a code serves once. */
    private static void checkCode(Req r) {
        if (!r.str("roundstr").equals(r.state().smsCodes.get(r.str("mobile")))) throw new ApiError("验证码错误");
        r.state().smsCodes.remove(r.str("mobile"));
    }

    /** Changes only the fields sent and answers the saved profile. */
    private static Object saveInfo(Req r) {
        State.User u = r.user();
        if (r.raw("nickname") != null) u.nickname = r.raw("nickname");
        if (r.raw("chengshi") != null) u.chengshi = r.raw("chengshi");
        if (r.raw("weixin") != null) u.weixin = r.raw("weixin");
        if (r.raw("zhiye") != null) u.zhiye = r.raw("zhiye");
        if (r.raw("shuoming") != null) u.shuoming = r.raw("shuoming");
        return m("nickname", u.nickname, "chengshi", u.chengshi, "weixin", u.weixin, "zhiye", u.zhiye,
                "shuoming", u.shuoming);
    }

    private static String newToken(State st, State.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.user_id);
        return token;
    }

    /** Stores the uploaded file; it is served back at its URL. */
    static State.Upload store(Req r) {
        if (r.file == null || r.file.length == 0) throw new ApiError("请选择要上传的图片");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
        State.Upload u = new State.Upload();
        u.name = "u" + r.state().newId() + ext;
        u.type = r.fileType;
        u.bytes = r.file;
        u.user_id = r.user().user_id;
        u.url = r.server.url() + "/uploads/" + u.name;
        r.state().uploads.put(u.name, u);
        return u;
    }

    static Map<String, Object> userInfo(State.User u, boolean own) {
        Map<String, Object> out = m("user_id", String.valueOf(u.user_id), "zhuangtai", u.zhuangtai,
                "rzsb_yuanyin", u.rzsb_yuanyin, "fileurl", u.fileurl, "nickname", u.nickname, "name", u.name,
                "weixin", u.weixin, "zhiye", u.zhiye, "shuoming", u.shuoming, "chengshi", u.chengshi,
                "nianling", u.nianling);
        if (own) {
            out.put("token", u.token);
            out.put("mobile", u.mobile);
        }
        return out;
    }

    /** {user_id, name, fileurl, chengshi} of a user; all empty for none. */
    static Map<String, Object> simpleUser(State.User u) {
        if (u == null) return m("user_id", "", "name", "", "fileurl", "", "chengshi", "");
        return m("user_id", String.valueOf(u.user_id), "name", empty(u.name) ? u.nickname : u.name,
                "fileurl", u.fileurl, "chengshi", u.chengshi);
    }
}
