package com.elviren.ui;

import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text area that takes at most one SMS, 160 characters; typed or pasted text beyond that is cut.
 */
public class LimitedTextArea extends JTextArea
{
	public static final int LIMIT = 160;

	public LimitedTextArea(String text)
	{
		super(new PlainDocument()
		{
			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
			{
				if (str != null && getLength() + str.length() > LIMIT)
					str = str.substring(0, Math.max(0, LIMIT - getLength()));
				super.insertString(offset, str, a);
			}
		}, text, 0, 0);
		setLineWrap(true);
	}
}
