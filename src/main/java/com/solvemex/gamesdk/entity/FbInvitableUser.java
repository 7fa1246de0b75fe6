package com.solvemex.gamesdk.entity;

/**
 * A Facebook friend that can be invited: id, name and picture url.
 */
public class FbInvitableUser {
	/**
	 * All fields stay null until set. Nothing here checks or requires any of them.
	 */
	private String id;
	private String name;
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
