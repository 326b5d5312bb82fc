/*
 * Wraps a user's Address list in a BaseEntityImpl response. The getter returns the stored list
 * itself, or null if it was never set.
 */
package com.valvazo.hybl.entity;

import java.util.ArrayList;

public class ShippingAddress extends BaseEntityImpl{
   ArrayList<Address> userAddressList;

public ArrayList<Address> getUserAddressList() {
	return userAddressList;
}

public void setUserAddressList(ArrayList<Address> userAddressList) {
	this.userAddressList = userAddressList;
}
   
}
