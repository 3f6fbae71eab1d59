// Stands in for the app's backend, which cannot be had: the plain HTML pages (project, commodity,
// agreement, about) and the images its replacement serves, built from its data.
package stubserver;

import stubserver.StubServer.Raw;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

class Pages {

    /** rest: about/<kind>, xiangmu/<id>/<kind> or shangpin/<id>/<kind>. */
    static Raw serve(StubServer s, String rest, Map<String, String> query) {
        String[] part = rest.split("/");
        State st = s.state();
        if (part.length == 2 && part[0].equals("about")) {
            State.Article a = st.articles.get(part[1]);
            return a == null ? missing() : html(a.title, text(a.body));
        }
        if (part.length != 3) return missing();
        int id;
        try {
            id = Integer.parseInt(part[1]);
        } catch (NumberFormatException e) {
            return missing();
        }
        if (part[0].equals("xiangmu") && st.project(id) != null) return project(st, st.project(id), part[2], query);
        if (part[0].equals("shangpin") && st.commodity(id) != null) return commodity(st, st.commodity(id), part[2]);
        return missing();
    }

    private static Raw project(State st, State.Project p, String kind, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        switch (kind) {
            case "zhuye":
                b.append(text(p.jiandanjieshao)).append(text(p.zhuye));
                b.append("<p>所在城市：").append(esc(p.chengshi)).append("</p><p>目标金额：")
                        .append(StubServer.money(p.mubiaoe)).append("元</p><p>已投金额：")
                        .append(StubServer.money(p.yitoue)).append("元</p>");
                for (String url : p.tupian) b.append("<img src=\"").append(esc(url)).append("\" width=\"100%\"/>");
                return html(p.mingcheng, b.toString());
            case "moshi":
                return html(p.mingcheng + " · 项目模式", p.moshi.isEmpty() ? "<p>暂无</p>" : text(p.moshi));
            case "dongtai":
                for (int i = p.news.size() - 1; i >= 0; i--) {
                    State.News n = p.news.get(i);
                    b.append("<h3>").append(esc(n.biaoti)).append("</h3><p><small>").append(esc(n.createtime))
                            .append("</small></p>").append(text(n.neirong));
                }
                return html(p.mingcheng + " · 项目动态", b.length() == 0 ? "<p>暂无动态</p>" : b.toString());
            case "xieyi":
                return html("《" + p.mingcheng + "》服务协议", text(p.xieyi));
            case "weituozhigu":
                State.User u = null;
                try {
                    u = st.user(Integer.parseInt(q.get("user")));
                } catch (NumberFormatException e) {
                    // no investor named
                }
                b.append("<p>委托人（投资人）：").append(esc(u == null ? "" : u.name)).append("</p>")
                        .append("<p>受托人：").append(esc(AccountHandlers.simpleUser(st.user(p.faqiren)).get("name")
                        .toString())).append("</p><p>项目：").append(esc(p.mingcheng)).append("</p>")
                        .append("<p>投资金额：").append(esc(q.get("jine"))).append("元</p>")
                        .append("<p>股权占比：").append(esc(q.get("guquanzhanbi"))).append("</p>")
                        .append("<p>委托人将上述投资所对应的股权委托受托人代为持有，受托人按委托人的意愿行使股东权利。</p>");
                return html("委托持股协议", b.toString());
            default:
                return missing();
        }
    }

    private static Raw commodity(State st, State.Commodity c, String kind) {
        StringBuilder b = new StringBuilder();
        switch (kind) {
            case "jieshao":
                b.append(text(c.jieshao));
                for (String url : c.tupian) b.append("<img src=\"").append(esc(url)).append("\" width=\"100%\"/>");
                return html(c.mingcheng, b.toString());
            case "canshu":
                b.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
                for (Map.Entry<String, String> e : c.canshu.entrySet()) {
                    b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue()))
                            .append("</td></tr>");
                }
                return html(c.mingcheng + " · 规格参数", b.append("</table>").toString());
            case "tuihuoguize":
                b.append("<p>").append(c.zhichituihuo.equals("1") ? "本商品支持退货。" : "本商品不支持退货。").append("</p>");
                return html("退货规则", b.append(text(st.returnRules)).toString());
            default:
                return missing();
        }
    }

    static Raw html(String title, String body) {
        return Raw.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + esc(title) + "</title></head>"
                + "<body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    private static Raw missing() {
        Raw r = html("页面不存在", "<p>页面不存在</p>");
        r.status = 404;
        return r;
    }

    private static String text(String s) {
        StringBuilder b = new StringBuilder();
        for (String line : s.split("\n")) if (!line.trim().isEmpty()) b.append("<p>").append(esc(line)).append("</p>");
        return b.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain 64x64 image whose colour comes from its name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
