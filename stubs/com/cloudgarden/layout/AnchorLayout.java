/*
 * Stand-in for CloudGarden's com.cloudgarden.layout.AnchorLayout, which no registry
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
			int x = c.left * width / 1000, y = c.top * height / 1000;
			comps[i].setBounds(in.left + x, in.top + y, c.right * width / 1000 - x, c.bottom * height / 1000 - y);
		}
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
