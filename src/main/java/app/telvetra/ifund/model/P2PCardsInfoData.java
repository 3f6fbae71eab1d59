/*
 * Holds the list of cards bound at the payment provider. Each card has a bank id, a card id and
 * two flags, all kept as strings.
 */
package app.telvetra.ifund.model;

import java.util.ArrayList;

/**
 * 汇付绑定的银行卡
 */
public class P2PCardsInfoData {
    /**
     * Has no initializer or setter, so it stays null unless filled reflectively; the getter
     * returns this list itself.
     */
    private ArrayList<CardInfo> UsrCardInfolist;

    public ArrayList<CardInfo> getUsrCardInfolist() {
        return UsrCardInfolist;
    }

    public static class CardInfo {
        private String BankId;
        private String CardId;
        private String ExpressFlag;
        private String IsDefault;

        public String getBankId() {
            return BankId;
        }

        public String getCardId() {
            return CardId;
        }

        public String getExpressFlag() {
            return ExpressFlag;
        }

        public String getIsDefault() {
            return IsDefault;
        }
    }
}
