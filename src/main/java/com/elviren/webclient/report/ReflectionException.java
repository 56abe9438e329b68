/*
 * Exception type thrown by the Reflection helpers; it passes a label key, optional parameters and
 * an optional cause straight to InfrastructureException.
 */
package com.elviren.webclient.report;

import com.elviren.smpp.app.util.InfrastructureException;

public class ReflectionException extends InfrastructureException
{
	private static final long serialVersionUID = 1L;

	public ReflectionException(final String labelKey)
	{
		super(labelKey);
	}

	public ReflectionException(final String labelKey, final Object param)
	{
		super(labelKey, param);
	}

	public ReflectionException(final String labelKey, final Object[] params)
	{
		super(labelKey, params);
	}

	/**
	 * Used with the failing member name as param and the underlying exception as cause.
	 */
	public ReflectionException(final String labelKey, final Object param, final Exception x)
	{
		super(labelKey, param, x);
	}

}
