/*
 * Carries one User on top of the BaseEntityImpl fields.
 */
package com.valvazo.hybl.entity;

public class PersonalData extends BaseEntityImpl{

	 User user;

	public User getUser() {
		return user;
	}

	public void setUser( User user) {
		this.user = user;
	}
	 

	
}
