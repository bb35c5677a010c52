/*
 * Removes the relation held between a card number and kitchen records.
 */
package com.elnolin.embed.service.dao;

public interface IKitchenDAO {

	void clearCardRelation(String cardNo);
}
