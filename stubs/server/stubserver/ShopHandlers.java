// Stands in for the app's backend, which cannot be had: shop, cart, order, address, return and
// "my commodities" calls of its replacement, and its notify address for the order payment.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.m;
import static stubserver.StubServer.money;
import static stubserver.StubServer.page;

class ShopHandlers {

    static void register(StubServer s) {
        s.on("/app/shangpin/list_shangpin/", ShopHandlers::list);
        s.on("/app/shangpin/detail_shangpin/", r -> {
            State.Commodity c = commodity(r, r.str("shangpin_id"));
            List<Object> pics = new ArrayList<>();
            for (String url : c.tupian) pics.add(m("shangpin_id", String.valueOf(c.shangpin_id), "fileurl", url));
            Map<String, Object> out = marketItem(c);
            out.put("zhichituihuo", c.zhichituihuo);
            out.put("shoucangbiaoshi", r.state().isFavourite(r.user, "shangpin", c.shangpin_id) ? "1" : "0");
            out.put("tuihuoguize", r.server.url() + "/pages/shangpin/" + c.shangpin_id + "/tuihuoguize");
            out.put("tupian", pics);
            return out;
        });
        s.on("/app/shangpin/detail_shangpin_jieshao/",
                r -> r.server.url() + "/pages/shangpin/" + commodity(r, r.str("shangpin_id")).shangpin_id + "/jieshao");
        s.on("/app/shangpin/detail_shangpin_canshu/",
                r -> r.server.url() + "/pages/shangpin/" + commodity(r, r.str("shangpin_id")).shangpin_id + "/canshu");
        s.on("/app/shangpin/list_pingjia/", r -> {
            List<State.CommodityComment> all = new ArrayList<>(commodity(r, r.str("shangpin_id")).comments);
            all.sort(Comparator.comparingInt((State.CommodityComment c) -> c.shangpin_pingjia_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.CommodityComment c : page(all, c -> c.shangpin_pingjia_id, r.raw("lastid"), true)) {
                out.add(m("shangpin_pingjia_id", String.valueOf(c.shangpin_pingjia_id), "createtime", c.createtime,
                        "neirong", c.neirong, "fenshu", c.fenshu,
                        "userinfo", AccountHandlers.simpleUser(r.state().user(c.user_id))));
            }
            return out;
        });
        s.on("/app/gouwuche/add_gouwuche/", ShopHandlers::addToCart);
        s.on("/app/gouwuche/list_gouwuche/", r -> {
            State.User u = r.user();
            List<Object> rows = new ArrayList<>();
            double sum = 0;
            for (State.CartRow row : r.state().cart) {
                if (row.user_id != u.user_id) continue;
                rows.add(cartRow(r.state(), row));
                sum += r.state().commodity(row.shangpin_id).danjia * row.shuliang;
            }
            return m("mingxi", rows, "zongjia", money(sum));
        });
        s.on("/app/gouwuche/jj_gouwuche/", r -> {
            State.CartRow row = cartRow(r, r.str("gouwuche_id"));
            int n = count(r);
            checkStock(r.state().commodity(row.shangpin_id), n);
            row.shuliang = n;
            return null;
        });
        s.on("/app/gouwuche/del_gouwuche/", r -> {
            r.state().cart.remove(cartRow(r, r.str("gouwuche_id")));
            return null;
        });
        s.on("/app/gouwuche/gouwuche_jiesuan/", r -> {
            State.User u = r.user();
            State st = r.state();
            List<State.CartRow> rows = selectedRows(r);
            List<Object> items = new ArrayList<>();
            double goods = 0, shipping = 0;
            for (State.CartRow row : rows) {
                State.Commodity c = st.commodity(row.shangpin_id);
                Map<String, Object> item = cartRow(st, row);
                item.put("heji", money(c.danjia * row.shuliang));
                items.add(item);
                goods += c.danjia * row.shuliang;
                shipping += c.yunfei;
            }
            State.Address def = null;
            for (State.Address a : st.addresses) if (a.user_id == u.user_id && a.changyong.equals("1")) def = a;
            return m("dizhi", def == null ? null : address(def), "mingxi", items, "youjifei", money(shipping),
                    "zongjia", money(goods), "zongji", money(goods + shipping));
        });
        s.on("/app/dingdan/liji_zhifu/", r -> {
            State.Commodity c = commodity(r, r.str("shangpin_id"));
            int n = count(r);
            checkStock(c, n);
            List<State.OrderItem> items = new ArrayList<>();
            items.add(item(r.state(), c, n));
            return created(createOrder(r, items));
        });
        s.on("/app/dingdan/gouwuche_shengchengdingdan/", r -> {
            State st = r.state();
            List<State.CartRow> rows = selectedRows(r);
            List<State.OrderItem> items = new ArrayList<>();
            for (State.CartRow row : rows) {
                State.Commodity c = st.commodity(row.shangpin_id);
                checkStock(c, row.shuliang);
                items.add(item(st, c, row.shuliang));
            }
            State.Order o = createOrder(r, items);
            st.cart.removeAll(rows);
            return created(o);
        });
        s.on("/app/dingdan/check_kucun/", r -> {
            for (State.OrderItem it : order(r).items) checkStock(r.state().commodity(it.shangpin_id), it.shuliang);
            return null;
        });
        s.on("/app/dingdan/list_dingdan/", r -> {
            State.User u = r.user();
            List<State.Order> all = new ArrayList<>();
            for (State.Order o : r.state().orders) if (o.user_id == u.user_id) all.add(o);
            all.sort(Comparator.comparingInt((State.Order o) -> o.dingdan_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.Order o : page(all, o -> o.dingdan_id, r.raw("lastid"), true)) {
                Map<String, Object> row = orderInfo(o);
                row.put("dingdan_mx", items(r.state(), o));
                out.add(row);
            }
            return out;
        });
        s.on("/app/dingdan/detail_dingdan/", r -> {
            State.Order o = order(r);
            List<Object> invoices = new ArrayList<>();
            if (!empty(o.taitou)) {
                invoices.add(m("fapiao_id", String.valueOf(o.dingdan_id), "dingdan_id", String.valueOf(o.dingdan_id),
                        "taitou", o.taitou, "jine", money(o.zongji), "neirong", o.neirong, "fapiaohaoma", "",
                        "createtime", o.createtime));
            }
            return m("dingdan_xq", orderInfo(o), "shouhuoren_xq", m("shouhuoren_id", String.valueOf(o.dingdan_id),
                    "dingdan_id", String.valueOf(o.dingdan_id), "lianxiren", o.lianxiren, "dizhi", o.dizhi,
                    "lianxidianhua", o.lianxidianhua, "peisongfangshi", o.peisongfangshi,
                    "peisonggongsi", o.peisonggongsi, "peisongdanhao", o.peisongdanhao),
                    "fapiao_xq", invoices, "shangpin_lb", items(r.state(), o));
        });
        s.on("/app/dingdan/delete_dingdan/", r -> {
            State.Order o = order(r);
            if (!o.zhuangtai.equals("1")) throw new ApiError("只能删除未付款的订单");
            r.state().orders.remove(o);
            return null;
        });
        s.on("/app/dingdan/shouhuo_dingdan/", r -> {
            State.Order o = order(r);
            if (!o.zhuangtai.equals("4")) throw new ApiError("该订单当前不能确认收货");
            o.zhuangtai = "5";
            o.endtime = StubServer.now();
            return null;
        });
        s.on("/app/dingdan/add_pingjia/", ShopHandlers::commentItem);
        s.on("/app/tuihuo/shangchuan_tupian", r -> {
            State.Upload u = AccountHandlers.store(r);
            return m("filepath", u.url, "fileurl", u.name);
        });
        s.on("/app/tuihuo/shenqing_tuihuo", ShopHandlers::applyReturn);
        s.on("/app/dizhi/list_dizhi/", r -> {
            State.User u = r.user();
            List<State.Address> all = new ArrayList<>();
            for (State.Address a : r.state().addresses) if (a.user_id == u.user_id) all.add(a);
            all.sort(Comparator.comparingInt((State.Address a) -> a.dizhi_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.Address a : all) out.add(address(a));
            return out;
        });
        s.on("/app/dizhi/save_dizhi/", ShopHandlers::saveAddress);
        s.on("/app/dizhi/delete_dizhi/", r -> {
            r.state().addresses.remove(address(r));
            return null;
        });
        s.on("/app/my/tijiao_shangpin/", r -> {
            State.User u = r.user();
            if (empty(r.raw("mingcheng"))) throw new ApiError("请输入商品名称");
            State.SubmittedCommodity c = new State.SubmittedCommodity();
            c.shangpin_id = r.state().newId();
            c.user_id = u.user_id;
            c.mingcheng = r.str("mingcheng");
            c.jiage = r.str("jiage");
            c.jieshao = r.str("jieshao");
            c.leibie = r.str("leibie");
            c.lianxifangshi = r.str("lianxifangshi");
            c.yuanchandi = r.str("yuanchandi");
            c.createtime = StubServer.now();
            r.state().submittedCommodities.add(c);
            return null;
        });
        s.on("/app/my/list_tijiao_shangpin/", r -> {
            State.User u = r.user();
            List<State.SubmittedCommodity> all = new ArrayList<>();
            for (State.SubmittedCommodity c : r.state().submittedCommodities) if (c.user_id == u.user_id) all.add(c);
            all.sort(Comparator.comparingInt((State.SubmittedCommodity c) -> c.shangpin_id).reversed());
            List<Object> out = new ArrayList<>();
            for (State.SubmittedCommodity c : page(all, c -> c.shangpin_id, r.raw("lastid"), true)) {
                out.add(m("shangpin_id", String.valueOf(c.shangpin_id), "user_id", String.valueOf(c.user_id),
                        "mingcheng", c.mingcheng, "leibie", c.leibie, "yuanchandi", c.yuanchandi, "jiage", c.jiage,
                        "lianxifangshi", c.lianxifangshi, "createtime", c.createtime, "jieshao", c.jieshao,
                        "shouliriqi", c.shouliriqi, "zhuangtai", c.zhuangtai));
            }
            return out;
        });
        s.on("/zhifu/ali_mobile_notify_url/", ShopHandlers::payNotify);
    }

    private static State.Commodity commodity(Req r, String id) {
        State.Commodity c = null;
        try {
            c = r.state().commodity(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // answered below
        }
        if (c == null) throw new ApiError("商品不存在");
        return c;
    }

    private static int count(Req r) {
        int n;
        try {
            n = Integer.parseInt(r.str("shuliang"));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1) throw new ApiError("购买数量不正确");
        return n;
    }

    private static void checkStock(State.Commodity c, int n) {
        if (n > c.kucun) throw new ApiError("商品“" + c.mingcheng + "”库存不足，仅剩" + c.kucun + "件");
    }

    /** Sorted by danjia and then pingjia ("asc"/"desc") when asked, else by id. */
    private static Object list(Req r) {
        String type = r.str("fenlei"), price = r.str("danjia"), comments = r.str("pingjia");
        List<State.Commodity> all = new ArrayList<>();
        for (State.Commodity c : r.state().commodities) if (type.isEmpty() || c.fenlei.equals(type)) all.add(c);
        Comparator<State.Commodity> order = (a, b) -> 0;
        if (!price.isEmpty()) {
            Comparator<State.Commodity> byPrice = Comparator.comparingDouble(c -> c.danjia);
            order = price.equals("desc") ? byPrice.reversed() : byPrice;
        }
        if (!comments.isEmpty()) {
            Comparator<State.Commodity> byComments = Comparator.comparingInt(c -> c.comments.size());
            order = order.thenComparing(comments.equals("desc") ? byComments.reversed() : byComments);
        }
        all.sort(order.thenComparing(Comparator.comparingInt((State.Commodity c) -> c.shangpin_id).reversed()));
        boolean byId = price.isEmpty() && comments.isEmpty();
        List<Object> out = new ArrayList<>();
        for (State.Commodity c : page(all, c -> c.shangpin_id, r.raw("lastid"), byId)) out.add(marketItem(c));
        return out;
    }

    private static Map<String, Object> marketItem(State.Commodity c) {
        return m("shangpin_id", String.valueOf(c.shangpin_id), "mingcheng", c.mingcheng, "fenlei", c.fenlei,
                "fileurl", c.fileurl, "danjia", money(c.danjia), "goumaishu", String.valueOf(c.goumaishu),
                "pingjiashu", String.valueOf(c.comments.size()), "kucun", String.valueOf(c.kucun),
                "yunfei", money(c.yunfei), "ziyoupinpai", c.ziyoupinpai);
    }

    private static Map<String, Object> info(State.Commodity c) {
        Map<String, Object> out = marketItem(c);
        out.put("zhichituihuo", c.zhichituihuo);
        out.put("zhuangtai", c.zhuangtai);
        return out;
    }

    /** Adds to the user's row of that commodity, if any; never past the stock. */
    private static Object addToCart(Req r) {
        State.User u = r.user();
        State st = r.state();
        State.Commodity c = commodity(r, r.str("shangpin_id"));
        int n = count(r);
        State.CartRow row = null;
        for (State.CartRow x : st.cart) if (x.user_id == u.user_id && x.shangpin_id == c.shangpin_id) row = x;
        checkStock(c, n + (row == null ? 0 : row.shuliang));
        if (row == null) {
            row = new State.CartRow();
            row.gouwuche_id = st.newId();
            row.user_id = u.user_id;
            row.shangpin_id = c.shangpin_id;
            row.createtime = StubServer.now();
            st.cart.add(row);
        }
        row.shuliang += n;
        return null;
    }

    private static State.CartRow cartRow(Req r, String id) {
        State.User u = r.user();
        for (State.CartRow row : r.state().cart) {
            if (row.user_id == u.user_id && String.valueOf(row.gouwuche_id).equals(id)) return row;
        }
        throw new ApiError("购物车中没有该商品");
    }

    private static Map<String, Object> cartRow(State st, State.CartRow row) {
        return m("gouwuche_id", String.valueOf(row.gouwuche_id), "shangpin_id", String.valueOf(row.shangpin_id),
                "user_id", String.valueOf(row.user_id), "shuliang", String.valueOf(row.shuliang),
                "createtime", row.createtime, "shangpin_xq", info(st.commodity(row.shangpin_id)));
    }

    private static List<State.CartRow> selectedRows(Req r) {
        List<State.CartRow> rows = new ArrayList<>();
        for (String id : r.list("gouwuche_id")) rows.add(cartRow(r, id));
        if (rows.isEmpty()) throw new ApiError("您还没有选择任何商品");
        return rows;
    }

    private static State.OrderItem item(State st, State.Commodity c, int n) {
        State.OrderItem it = new State.OrderItem();
        it.mingxi_id = st.newId();
        it.shangpin_id = c.shangpin_id;
        it.shuliang = n;
        it.danjia = c.danjia;
        return it;
    }

    /** An unpaid order; its totals come from the prices and shipping fees held here. */
    private static State.Order createOrder(Req r, List<State.OrderItem> items) {
        State.User u = r.user();
        State st = r.state();
        State.Address a = address(r);
        State.Order o = new State.Order();
        o.dingdan_id = st.newId();
        o.dingdanhao = StubServer.orderNo(o.dingdan_id);
        o.user_id = u.user_id;
        o.createtime = StubServer.now();
        if (!empty(r.raw("zhifulaiyuan"))) o.zhifulaiyuan = r.str("zhifulaiyuan");
        o.liuyan = r.str("liuyan");
        o.tuijianren = r.str("tuijianren");
        o.taitou = r.str("taitou");
        o.neirong = r.str("neirong");
        o.lianxiren = a.lianxiren;
        o.lianxidianhua = a.lianxidianhua;
        o.dizhi = a.province_name + " " + a.city_name + " " + a.district_name + " " + a.dizhi;
        for (State.OrderItem it : items) {
            o.zongjia += it.danjia * it.shuliang;
            o.yunfei += st.commodity(it.shangpin_id).yunfei;
        }
        o.zongji = o.zongjia + o.yunfei;
        o.items = items;
        st.orders.add(o);
        return o;
    }

    private static Object created(State.Order o) {
        return m("dingdan_id", String.valueOf(o.dingdan_id), "dingdanhao", o.dingdanhao,
                "user_id", String.valueOf(o.user_id), "zongjia", money(o.zongjia), "zhifulaiyuan", o.zhifulaiyuan,
                "yunfei", money(o.yunfei), "createtime", o.createtime, "liuyan", o.liuyan, "zongji", money(o.zongji));
    }

    private static State.Order order(Req r) {
        State.User u = r.user();
        for (State.Order o : r.state().orders) {
            if (o.user_id == u.user_id && String.valueOf(o.dingdan_id).equals(r.str("dingdan_id"))) return o;
        }
        throw new ApiError("订单不存在");
    }

    private static Map<String, Object> orderInfo(State.Order o) {
        return m("dingdan_id", String.valueOf(o.dingdan_id), "dingdanhao", o.dingdanhao,
                "user_id", String.valueOf(o.user_id), "zongjia", money(o.zongjia), "yunfei", money(o.yunfei),
                "zongji", money(o.zongji), "zhifulaiyuan", o.zhifulaiyuan, "createtime", o.createtime,
                "liuyan", o.liuyan, "endtime", o.endtime, "zhuangtai", o.zhuangtai);
    }

    private static List<Object> items(State st, State.Order o) {
        List<Object> out = new ArrayList<>();
        for (State.OrderItem it : o.items) {
            out.add(m("mingxi_id", String.valueOf(it.mingxi_id), "dingdan_id", String.valueOf(o.dingdan_id),
                    "shangpin_id", String.valueOf(it.shangpin_id), "danjia", money(it.danjia),
                    "shuliang", String.valueOf(it.shuliang), "heji", money(it.danjia * it.shuliang),
                    "mingxi_zhangtai", it.mingxi_zhangtai, "tuihuo_zhuangtai", it.tuihuo_zhuangtai,
                    "goumai_pingjia", it.goumai_pingjia, "shangpin_xq", info(st.commodity(it.shangpin_id))));
        }
        return out;
    }

    private static State.OrderItem orderItem(Req r, State.Order[] orderOut) {
        State.User u = r.user();
        for (State.Order o : r.state().orders) {
            if (o.user_id != u.user_id) continue;
            if (!empty(r.raw("dingdan_id")) && !String.valueOf(o.dingdan_id).equals(r.str("dingdan_id"))) continue;
            for (State.OrderItem it : o.items) {
                if (String.valueOf(it.mingxi_id).equals(r.str("mingxi_id"))) {
                    orderOut[0] = o;
                    return it;
                }
            }
        }
        throw new ApiError("订单商品不存在");
    }

    /** Stores the comment on the commodity and marks the order item commented. */
    private static Object commentItem(Req r) {
        State.Order[] o = new State.Order[1];
        State.OrderItem it = orderItem(r, o);
        if (!o[0].zhuangtai.equals("5")) throw new ApiError("订单完成后才能评价");
        if (!it.goumai_pingjia.equals("0")) throw new ApiError("该商品已评价");
        if (empty(r.raw("neirong"))) throw new ApiError("评价内容不能为空");
        int score;
        try {
            score = (int) Math.round(Double.parseDouble(r.str("fenshu")));
        } catch (NumberFormatException e) {
            score = 5;
        }
        State.CommodityComment c = new State.CommodityComment();
        c.shangpin_pingjia_id = r.state().newId();
        c.user_id = r.user().user_id;
        c.mingxi_id = it.mingxi_id;
        c.neirong = r.str("neirong");
        c.fenshu = String.valueOf(Math.max(0, Math.min(5, score)));
        c.createtime = StubServer.now();
        r.state().commodity(it.shangpin_id).comments.add(c);
        it.goumai_pingjia = "1";
        return null;
    }

    /** Records the return; the item's tuihuo_zhuangtai becomes "3" (being handled). */
    private static Object applyReturn(Req r) {
        State.Order[] o = new State.Order[1];
        State.OrderItem it = orderItem(r, o);
        if (o[0].zhuangtai.equals("0") || o[0].zhuangtai.equals("1")) throw new ApiError("该订单尚未付款，不能退货");
        if (!r.state().commodity(it.shangpin_id).zhichituihuo.equals("1")) throw new ApiError("该商品不支持退货");
        if (!it.tuihuo_zhuangtai.equals("0")) throw new ApiError("该商品已申请退货");
        State.ReturnRequest t = new State.ReturnRequest();
        t.tuihuo_id = r.state().newId();
        t.user_id = r.user().user_id;
        t.dingdan_id = o[0].dingdan_id;
        t.mingxi_id = it.mingxi_id;
        t.shangpin_id = it.shangpin_id;
        t.danjia = r.str("danjia");
        t.shuliang = r.str("shuliang");
        t.heji = r.str("heji");
        t.tuihuoliyou = r.str("tuihuoliyou");
        t.tuihuoyuanyin = r.str("tuihuoyuanyin");
        t.wenjianming = r.str("wenjianming");
        t.createtime = StubServer.now();
        r.state().returns.add(t);
        it.tuihuo_zhuangtai = "3";
        return null;
    }

    private static State.Address address(Req r) {
        State.User u = r.user();
        for (State.Address a : r.state().addresses) {
            if (a.user_id == u.user_id && String.valueOf(a.dizhi_id).equals(r.str("dizhi_id"))) return a;
        }
        throw new ApiError("请选择收货地址");
    }

    static Map<String, Object> address(State.Address a) {
        return m("dizhi_id", String.valueOf(a.dizhi_id), "lianxiren", a.lianxiren, "lianxidianhua", a.lianxidianhua,
                "province_id", String.valueOf(a.province_id), "province_name", a.province_name,
                "city_id", String.valueOf(a.city_id), "city_name", a.city_name,
                "district_id", String.valueOf(a.district_id), "district_name", a.district_name,
                "dizhi", a.dizhi, "changyong", a.changyong);
    }

    /** Adds when no dizhi_id is sent, else updates; one default ("changyong" "1") at a time. */
    private static Object saveAddress(Req r) {
        State.User u = r.user();
        State st = r.state();
        State.Address a;
        if (empty(r.raw("dizhi_id"))) {
            a = new State.Address();
            a.dizhi_id = st.newId();
            a.user_id = u.user_id;
        } else {
            a = address(r);
        }
        if (empty(r.raw("lianxiren")) || empty(r.raw("lianxidianhua")) || empty(r.raw("dizhi"))) {
            throw new ApiError("请填写联系人、联系电话和详细地址");
        }
        State.District d = null;
        for (State.District x : st.districts) if (String.valueOf(x.district_id).equals(r.str("district_id"))) d = x;
        if (d == null) throw new ApiError("请选择所在地区");
        a.district_id = d.district_id;
        a.district_name = d.district_name;
        for (State.City c : st.cities) {
            if (c.city_id != d.city_id) continue;
            a.city_id = c.city_id;
            a.city_name = c.city_name;
            for (State.Province p : st.provinces) {
                if (p.province_id == c.province_id) {
                    a.province_id = p.province_id;
                    a.province_name = p.province_name;
                }
            }
        }
        a.lianxiren = r.str("lianxiren");
        a.lianxidianhua = r.str("lianxidianhua");
        a.dizhi = r.str("dizhi");
        a.changyong = r.str("changyong").equals("1") ? "1" : "0";
        if (a.changyong.equals("1")) {
            for (State.Address x : st.addresses) if (x.user_id == u.user_id && x != a) x.changyong = "0";
        }
        if (!st.addresses.contains(a)) st.addresses.add(a);
        return address(a);
    }

    /** The order payment's notify (URL_PAY_CALLBACK): marks the order paid and takes the stock. */
    private static Object payNotify(Req r) {
        String status = r.str("trade_status");
        if (!status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) return Raw.text("text/plain", "fail");
        for (State.Order o : r.state().orders) {
            if (!o.dingdanhao.equals(r.str("out_trade_no"))) continue;
            if (o.zhuangtai.equals("1")) {
                o.zhuangtai = "2";
                for (State.OrderItem it : o.items) {
                    State.Commodity c = r.state().commodity(it.shangpin_id);
                    c.kucun = Math.max(0, c.kucun - it.shuliang);
                    c.goumaishu += it.shuliang;
                }
            }
            return Raw.text("text/plain", "success");
        }
        return Raw.text("text/plain", "fail");
    }
}
