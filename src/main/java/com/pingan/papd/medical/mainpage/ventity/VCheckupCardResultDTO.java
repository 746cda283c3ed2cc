/*
 * Carries the health check floor's cards. isEmpty looks only at the card list, so a result whose
 * totalCardNum is above 0 but has no cards in the list still counts as empty.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

import java.util.List;

/**
 * The user's checkup cards as the health check floor shows them: the cards sent, how many the user
 * holds in all and the page listing them.
 */
public class VCheckupCardResultDTO implements IEmptyEntity {
    /** no cards (loading failed) */
    public static final VCheckupCardResultDTO NULL = new VCheckupCardResultDTO();

    public List<VCheckupCardDTO> checkupCardDTOList;
    public int totalCardNum;
    public String moreUrl;

    @Override
    public boolean isEmpty() {
        return checkupCardDTOList == null || checkupCardDTOList.isEmpty();
    }

    @Override
    public String toString() {
        // Prints 0 cards for a null list instead of throwing.
        return "VCheckupCardResultDTO{cards=" + (isEmpty() ? 0 : checkupCardDTOList.size()) + ", totalCardNum=" + totalCardNum + '}';
    }
}
