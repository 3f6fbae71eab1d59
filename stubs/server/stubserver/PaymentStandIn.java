// Stands in for the payment providers, which cannot be had: the custody-account provider reached
// through the backend (/huifutianxia/..., its pages under /muser/...) and the order-payment
// provider ("zhifubao", /zhifubao/pay/). Nothing is paid unless test code calls setPaid(true):
// its payment pages say 未支付 and change nothing. Opening an account and binding a card complete.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.m;
import static stubserver.StubServer.money;

public final class PaymentStandIn {
    private static volatile boolean paid;

    private PaymentStandIn() {
    }

    /** false (the default, also after StubServer.start) = every payment stays unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static void register(StubServer s) {
        s.on("/huifutianxia/check_userdata/", r -> {
            State.Account a = r.state().account(r.user().user_id);
            return m("UsrCustId", a == null ? "" : a.UsrCustId,
                    "huifu_zhanghuyue", money(a == null ? 0 : a.keyongyue + a.dongjieyue),
                    "huifu_keyongyue", money(a == null ? 0 : a.keyongyue),
                    "huifu_dongjieyue", money(a == null ? 0 : a.dongjieyue));
        });
        s.on("/huifutianxia/chaxun_yinhangka/", r -> {
            State.Account a = r.state().account(r.user().user_id);
            List<Object> cards = new ArrayList<>();
            if (a != null) {
                for (State.Card c : a.cards) {
                    cards.add(m("BankId", c.BankId, "CardId", c.CardId, "ExpressFlag", c.ExpressFlag,
                            "IsDefault", c.IsDefault));
                }
            }
            return m("UsrCardInfolist", cards);
        });
        s.page("/huifutianxia/get_data/", PaymentStandIn::accountPage);
        s.page("/huifutianxia/user_chongzhitixian/", PaymentStandIn::moneyPage);
        s.page("/huifutianxia/user_zhudongtoubiao/", PaymentStandIn::bidPage);
    }

    /** kaihu opens the account, bangka binds a card; both complete and end on the confirm page. */
    private static Object accountPage(Req r) {
        State st = r.state();
        State.User u = r.user();
        State.Account a = st.account(u.user_id);
        if (r.str("action").equals("kaihu")) {
            if (a == null) {
                a = new State.Account();
                a.user_id = u.user_id;
                a.UsrCustId = String.format("60000600%08d", st.newId());
                st.accounts.add(a);
            }
            return Raw.redirect(r.server.url() + "/muser/publicRequests/userRegisterConfirm");
        }
        if (r.str("action").equals("bangka")) {
            if (a == null) throw new ApiError("请先开通汇付账户");
            State.Card c = new State.Card();
            // The card bound here is always a generated ICBC number, and the first card becomes
            // the default, with no card details taken from the request; the real custody provider
            // instead binds the card that the user enters on its own pages.
            c.BankId = "ICBC";
            c.CardId = String.format("622202%013d", st.newId());
            if (a.cards.isEmpty()) {
                c.ExpressFlag = "Y";
                c.IsDefault = "Y";
            }
            a.cards.add(c);
            return Raw.redirect(r.server.url() + "/muser/publicRequests/userBindCardConfirm");
        }
        throw new ApiError("不支持的操作");
    }

    private static Object moneyPage(Req r) {
        State.Account a = r.state().account(r.user().user_id);
        if (a == null) throw new ApiError("请先开通汇付账户");
        double jine = r.d("jine");
        if (jine <= 0) throw new ApiError("金额不正确");
        boolean recharge = r.str("action").equals("chongzhi");
        if (!recharge && !r.str("action").equals("quxian")) throw new ApiError("不支持的操作");
        if (!paid) return unpaid();
        if (recharge) {
            a.keyongyue += jine;
            return Raw.redirect(r.server.url() + "/muser/result/TRANS/0300/1/netSaveConfirm");
        }
        if (jine > a.keyongyue) throw new ApiError("可用余额不足");
        a.keyongyue -= jine;
        return Raw.redirect(r.server.url() + "/muser/result/TRANS/0300/1/cahsConfirm");
    }

    /** Pays an investment order: its amount leaves the available balance (frozen for the bid). */
    private static Object bidPage(Req r) {
        State st = r.state();
        State.User u = r.user();
        State.Account a = st.account(u.user_id);
        if (a == null) throw new ApiError("请先开通汇付账户");
        State.Investment inv = null;
        for (State.Investment i : st.investments) {
            if (i.user_id == u.user_id && i.dingdanhao.equals(r.str("dingdanhao"))) inv = i;
        }
        if (inv == null) throw new ApiError("投资订单不存在");
        if (!paid) return unpaid();
        if (inv.zhuangtai.equals("0")) {
            if (inv.zongjine > a.keyongyue + 0.001) throw new ApiError("可用余额不足");
            a.keyongyue -= inv.zongjine;
            a.dongjieyue += inv.zongjine;
            inv.zhuangtai = "1";
        }
        return Raw.redirect(r.server.url() + "/muser/publicRequests/activeBidConfirm");
    }

    private static Raw unpaid() {
        return Pages.html("未支付", "<p>未支付：本次支付未完成，账户未发生变动。</p>");
    }

    static Raw confirmPage(String path) {
        return Pages.html("操作完成", "<p>操作已完成，请返回。</p><p><small>" + Pages.esc(path) + "</small></p>");
    }

    /**
     * The order payment. Unpaid: WAIT_BUYER_PAY and nothing changes. Paid: first the notify is
     * posted to notify_url as the provider would (only to this server), then TRADE_SUCCESS.
     */
    static Raw pay(StubServer s, Map<String, String> form) throws IOException {
        if (!paid) return Raw.text("application/json; charset=utf-8", "{\"trade_status\":\"WAIT_BUYER_PAY\"}");
        String notify = form.get("notify_url");
        // The notify is posted only when notify_url points at this server, and it is sent in the
        // same call, before TRADE_SUCCESS is returned. The real provider instead sends its
        // notification separately from the payer's own flow.
        if (notify != null && notify.startsWith(s.url() + "/")) {
            String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(form.get("out_trade_no")), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(form.get("total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(notify).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            StubServer.readAll(c.getInputStream());
            c.disconnect();
        }
        return Raw.text("application/json; charset=utf-8", "{\"trade_status\":\"TRADE_SUCCESS\"}");
    }
}
