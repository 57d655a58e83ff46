/*
 * Redemption result: a status string plus an explanation.
 */
package com.belvara.haitao.data.models;

public class RedeemModel {
	public String redeem_status;
	public String explain;
}
