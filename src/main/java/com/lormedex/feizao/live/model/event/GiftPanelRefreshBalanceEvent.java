/*
 * Immutable event carrying a balance, held as a String rather than a number.
 */
package com.lormedex.feizao.live.model.event;

public class GiftPanelRefreshBalanceEvent {
    private String balance;

    public GiftPanelRefreshBalanceEvent(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }
}
