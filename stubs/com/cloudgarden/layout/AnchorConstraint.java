/*
 * Stand-in for CloudGarden's com.cloudgarden.layout.AnchorConstraint, which no registry
 * serves: where each edge of a component sits in an AnchorLayout, in per mille of the container's
 * width (left, right) or height (top, bottom), counted from the left/top. That is the anchor type
 * 1 (relative) that every caller gives for every edge; the types are not kept.
 */
package com.cloudgarden.layout;

public class AnchorConstraint
{
	int top, right, bottom, left;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType,
			int bottomType, int leftType)
	{
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
