/*
 * Groups one card's related records, the Card, its Customer, the linked Member and the KindCard,
 * into a single serializable holder. It can be filled through the four-argument constructor or
 * built empty and filled through setters. It does no lookups or checks, so any part can be null.
 */
package com.elnolin.eatery.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.eatery.security.bo.Member;

import java.io.Serializable;

public class CardDetail implements Serializable, InterfaceObject {

    /**
     * Fixed version id; serializing an instance also serializes the four referenced objects, which
     * must be serializable themselves.
     */
    private static final long serialVersionUID = 1L;
    private Card card;
    private Customer customer;
    private Member member;
    private KindCard kindCard;

    /**
     * Leaves all four references null until the setters are called.
     */
    public CardDetail() {
    }

    public CardDetail(Card card, Customer customer, Member member, KindCard kindCard) {
        this.card = card;
        this.customer = customer;
        this.member = member;
        this.kindCard = kindCard;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Card getCard() {
        return card;
    }

    /**
     * The card setter is named setCardInfo rather than setCard, so code that pairs it with getCard
     * by name must use this name.
     */
    public void setCardInfo(Card cardInfo) {
        this.card = cardInfo;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Like setCardInfo, the customer setter breaks the get/set name pattern used by getCustomer.
     */
    public void setCustomerInfo(Customer customerInfo) {
        this.customer = customerInfo;
    }

    public KindCard getKindCard() {
        return kindCard;
    }

    public void setKindCard(KindCard kindCard) {
        this.kindCard = kindCard;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString, and a null part prints as "null".
        return "CardDetail [card=" + card + ", customer=" + customer
                + ", kindCard=" + kindCard + ", member=" + member + "]";
    }


}
