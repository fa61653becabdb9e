/*
 * Holds one caller offered as a suggested prank: a name, a number, a drawable name, an int type
 * and an id. The four-argument constructor leaves id at 0. Items returned by the storage helper
 * carry ids that its get, update and delete calls accept.
 */
package com.ixnolix.illusions;

public class CallItem
{
	private int id;
	private String name;
	private String number;
	// The name of the caller's drawable, such as "img_boss".
	private String image;
	private int type;

	public CallItem()
	{
	}

	public CallItem(String name, String number, String image, int type)
	{
		this.name = name;
		this.number = number;
		this.image = image;
		this.type = type;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
