/*
 * Mutable holder with no constructor logic or checks; each field stays null until its setter runs.
 */
package com.solvemex.gamesdk.entity;

/**
 * One floating ad: id, picture url and link.
 */
public class FloatAd {
	private String id;
	private String pic;
	private String link;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
