/*
 * Stand-in for CloudGarden's (Jigloo) com.cloudgarden.layout.AnchorConstraint, which no registry
 * serves: where each edge of a component sits in an AnchorLayout. Per edge a value and an anchor
 * type: ANCHOR_REL places the edge at value per mille of the container's width (left, right) or
 * height (top, bottom), counted from the left/top; ANCHOR_ABS places it value pixels from its own
 * side of the container; ANCHOR_NONE leaves it to the component's preferred size.
 */
package com.cloudgarden.layout;

public class AnchorConstraint
{
	public static final int ANCHOR_NONE = 0;

	public static final int ANCHOR_REL = 1;

	public static final int ANCHOR_ABS = 2;

	int top, right, bottom, left, topType, rightType, bottomType, leftType;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType,
			int bottomType, int leftType)
	{
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.topType = topType;
		this.rightType = rightType;
		this.bottomType = bottomType;
		this.leftType = leftType;
	}
}
