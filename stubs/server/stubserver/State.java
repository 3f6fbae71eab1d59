// Stands in for the app's backend, which cannot be had: the in-memory state of its replacement,
// loaded from seed.json. Field names are the backend's JSON keys; tests read them directly.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public List<User> users = new ArrayList<>();
    public List<Project> projects = new ArrayList<>();
    public List<Investment> investments = new ArrayList<>();
    public List<Commodity> commodities = new ArrayList<>();
    public List<TypeItem> types = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<District> districts = new ArrayList<>();
    public List<InvoiceType> invoiceTypes = new ArrayList<>();
    public List<String> returnReasons = new ArrayList<>();
    public String returnRules = "";
    public Map<String, Article> articles = new LinkedHashMap<>();
    public List<Address> addresses = new ArrayList<>();
    public List<CartRow> cart = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<ReturnRequest> returns = new ArrayList<>();
    public List<Favourite> favourites = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<PublishedProject> publishedProjects = new ArrayList<>();
    public List<SubmittedCommodity> submittedCommodities = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    /** token -> user_id; every token handed out stays valid. */
    public Map<String, Integer> tokens = new LinkedHashMap<>();
    /** mobile -> the last SMS code sent, until a register or reset uses it. */
    public Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Ids of new records; seed ids stay below it. */
    public int seq = 1000;

    public static class User {
        public int user_id;
        public String mobile = "", password = "", token = "", zhuangtai = "0", rzsb_yuanyin = "", fileurl = "",
                nickname = "", name = "", weixin = "", zhiye = "", shuoming = "", chengshi = "", nianling = "",
                zhengjianleixing = "", zhengjianhaoma = "", zhengjianurl = "";
    }

    public static class Project {
        public int xiangmu_id, touzirenshu, chakanrenshu, xiantoubishu, yitoubishu, faqiren, lingtouren;
        public String touzileixing = "guquan", mingcheng = "", fenlei = "1", chanpinfenlei = "", chengshi = "",
                jiandanjieshao = "", fileurl = "", endtime = "", BorrowerCustId = "", zhuye = "", moshi = "", xieyi = "";
        public double mubiaoe, qitoue, yitoue, zuizhongguzhi, churangbili, nianshouyilv;
        public List<String> tupian = new ArrayList<>();
        public List<Tier> tiers = new ArrayList<>();
        public List<News> news = new ArrayList<>();
        public List<ProjectComment> comments = new ArrayList<>();
    }

    /** A support tier (shiwu) of a physical project. */
    public static class Tier {
        public int shiwu_id, xiantoubishu, yitoubishu, touzirenshu;
        public double qitoue;
        public String jieshao = "", createtime = "";
    }

    public static class News {
        public int xiangmu_dongtai_id;
        public String biaoti = "", neirong = "", fileurl = "", createtime = "";
    }

    public static class ProjectComment {
        public int xiangmu_pingjia_id, user_id;
        public String neirong = "", createtime = "";
    }

    /** An investment order in a project (add_touzi) or a support of a tier (shiwu_xiangmu_zhichi). */
    public static class Investment {
        public int xiangmu_touzizhe_id, xiangmu_id, user_id, shiwu_id, dizhi_id, touzibishu;
        public double danbijine, zongjine, guquanzhanbi;
        public String dingdanhao = "", touzishijian = "", touzhiliyou = "", zhuangtai = "0";
    }

    public static class Commodity {
        public int shangpin_id, kucun, goumaishu;
        public String mingcheng = "", fenlei = "", ziyoupinpai = "0", fileurl = "", zhichituihuo = "1",
                zhuangtai = "1", jieshao = "";
        public double danjia, yunfei;
        public List<String> tupian = new ArrayList<>();
        public Map<String, String> canshu = new LinkedHashMap<>();
        public List<CommodityComment> comments = new ArrayList<>();
    }

    public static class CommodityComment {
        public int shangpin_pingjia_id, user_id, mingxi_id;
        public String neirong = "", fenshu = "5", createtime = "";
    }

    public static class TypeItem {
        public String guishu = "", mingcheng = "";
    }

    public static class Province {
        public int province_id;
        public String province_name = "";
    }

    public static class City {
        public int city_id, province_id;
        public String city_name = "";
    }

    public static class District {
        public int district_id, city_id;
        public String district_name = "";
    }

    public static class InvoiceType {
        public int neirong_id;
        public String mingcheng = "";
    }

    public static class Article {
        public String title = "", body = "";
    }

    public static class Address {
        public int dizhi_id, user_id, province_id, city_id, district_id;
        public String lianxiren = "", lianxidianhua = "", province_name = "", city_name = "", district_name = "",
                dizhi = "", changyong = "0";
    }

    public static class CartRow {
        public int gouwuche_id, user_id, shangpin_id, shuliang;
        public String createtime = "";
    }

    public static class Order {
        public int dingdan_id, user_id;
        public String dingdanhao = "", zhifulaiyuan = "zhifubao", createtime = "", liuyan = "", endtime = "",
                zhuangtai = "1", tuijianren = "", lianxiren = "", lianxidianhua = "", dizhi = "",
                peisongfangshi = "快递", peisonggongsi = "", peisongdanhao = "", taitou = "", neirong = "";
        public double zongjia, yunfei, zongji;
        public List<OrderItem> items = new ArrayList<>();
    }

    public static class OrderItem {
        public int mingxi_id, shangpin_id, shuliang;
        public double danjia;
        public String mingxi_zhangtai = "1", tuihuo_zhuangtai = "0", goumai_pingjia = "0";
    }

    public static class ReturnRequest {
        public int tuihuo_id, user_id, dingdan_id, mingxi_id, shangpin_id;
        public String danjia = "", shuliang = "", heji = "", tuihuoliyou = "", tuihuoyuanyin = "", wenjianming = "",
                createtime = "";
    }

    public static class Favourite {
        public int user_id, wenzhang_id;
        public String type = "";
    }

    public static class Feedback {
        public int user_id;
        public String content = "", contact = "", createtime = "";
    }

    public static class PublishedProject {
        public int xiangmu_id, user_id;
        public double rongzijine;
        public String mingcheng = "", didian = "", lianxifangshi = "", jieshao = "", createtime = "", shouliriqi = "",
                zhuangtai = "0";
    }

    public static class SubmittedCommodity {
        public int shangpin_id, user_id;
        public String mingcheng = "", leibie = "", yuanchandi = "", jiage = "", lianxifangshi = "", jieshao = "",
                createtime = "", shouliriqi = "", zhuangtai = "0";
    }

    /** An account at the custody-account provider (see PaymentStandIn). */
    public static class Account {
        public int user_id;
        public String UsrCustId = "";
        public double keyongyue, dongjieyue;
        public List<Card> cards = new ArrayList<>();
    }

    public static class Card {
        public String BankId = "", CardId = "", ExpressFlag = "N", IsDefault = "N";
    }

    public static class Upload {
        public String name, type, url;
        public int user_id;
        public byte[] bytes;
    }

    static State load(String seedJson) {
        State s = StubServer.GSON.fromJson(seedJson, State.class);
        for (User u : s.users) if (!u.token.isEmpty()) s.tokens.put(u.token, u.user_id);
        for (Order o : s.orders) {
            o.zongjia = 0;
            o.yunfei = 0;
            for (OrderItem it : o.items) {
                Commodity c = s.commodity(it.shangpin_id);
                if (it.danjia == 0) it.danjia = c.danjia;
                o.zongjia += it.danjia * it.shuliang;
                o.yunfei += c.yunfei;
            }
            o.zongji = o.zongjia + o.yunfei;
        }
        return s;
    }

    int newId() {
        return ++seq;
    }

    User userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    public User user(int id) {
        for (User u : users) if (u.user_id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Project project(int id) {
        for (Project p : projects) if (p.xiangmu_id == id) return p;
        return null;
    }

    public Commodity commodity(int id) {
        for (Commodity c : commodities) if (c.shangpin_id == id) return c;
        return null;
    }

    public Account account(int userId) {
        for (Account a : accounts) if (a.user_id == userId) return a;
        return null;
    }

    boolean isFavourite(User u, String type, int id) {
        if (u == null) return false;
        for (Favourite f : favourites) {
            if (f.user_id == u.user_id && f.type.equals(type) && f.wenzhang_id == id) return true;
        }
        return false;
    }
}
