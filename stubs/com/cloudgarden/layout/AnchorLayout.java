/*
 * Stand-in for CloudGarden's (Jigloo) com.cloudgarden.layout.AnchorLayout, which no registry
 * serves: lays each component out by the edges of its AnchorConstraint (see there), so the
 * components keep their relative places when the container is resized.
 */
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

public class AnchorLayout implements LayoutManager2
{
	private Hashtable constraints = new Hashtable();

	public void addLayoutComponent(Component comp, Object constraint)
	{
		if (constraint instanceof AnchorConstraint)
			constraints.put(comp, constraint);
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			AnchorConstraint c = (AnchorConstraint) constraints.get(comps[i]);
			if (c == null)
				continue;
			Dimension pref = comps[i].getPreferredSize();
			int[] x = edges(c.left, c.leftType, c.right, c.rightType, width, pref.width);
			int[] y = edges(c.top, c.topType, c.bottom, c.bottomType, height, pref.height);
			comps[i].setBounds(in.left + x[0], in.top + y[0], x[1] - x[0], y[1] - y[0]);
		}
	}

	/**
	 * The near and far coordinate of one axis.
	 */
	private int[] edges(int near, int nearType, int far, int farType, int size, int pref)
	{
		int from = nearType == AnchorConstraint.ANCHOR_REL ? near * size / 1000 : near;
		int to = farType == AnchorConstraint.ANCHOR_REL ? far * size / 1000 : size - far;
		if (nearType == AnchorConstraint.ANCHOR_NONE)
			from = (farType == AnchorConstraint.ANCHOR_NONE ? 0 : to - pref);
		if (farType == AnchorConstraint.ANCHOR_NONE)
			to = from + pref;
		return new int[] { from, to };
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return parent.getSize();
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent)
	{
		return 0.5f;
	}

	public void invalidateLayout(Container parent)
	{
	}
}
