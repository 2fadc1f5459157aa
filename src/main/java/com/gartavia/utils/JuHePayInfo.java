/*
 * Carries one purchase through the pay flow. The game fills the product, order, role and server
 * fields, then doJuHePay sends most of them to the JuHe server. It writes the returned JuHe order
 * id back with setJuHeOrderId and hands the same object to the container. Every value is a string
 * that starts as "", so a field the game leaves unset is sent as an empty value.
 */
package com.gartavia.utils;

/** One purchase: what the game asks for and the JuHe order id that the JuHe server gives it. */
public class JuHePayInfo {
	private String productId = "";
	private String productName = "";
	private String productDesc = "";
	/**
	 * Sent to the JuHe server as amount unchanged, so its format is whatever the game set.
	 */
	private String productPrice = "";
	private String productNumber = "";
	/**
	 * The game's own order id, sent as cp_order_id; it is separate from juHeOrderId.
	 */
	private String cpOrderId = "";
	/**
	 * Sent to the JuHe server as extra, exactly as given.
	 */
	private String extra = "";
	/**
	 * Empty until the JuHe order call succeeds; set on the worker thread before the channel pay is
	 * posted to the UI thread.
	 */
	private String juHeOrderId = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverId = "";
	private String serverName = "";

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getJuHeOrderId() {
		return juHeOrderId;
	}

	public void setJuHeOrderId(String juHeOrderId) {
		this.juHeOrderId = juHeOrderId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
