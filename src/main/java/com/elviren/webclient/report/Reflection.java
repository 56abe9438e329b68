/*
 * Wraps java.lang.reflect lookups so callers can work with JavaBean-style objects by property
 * name. The accessor, indexed accessor and mutator finders build get/is/has/set method names from
 * a property and delegate to findMethod, which returns null when no public method matches. The
 * invoke overloads run a found Method and turn every failure into a ReflectionException that
 * carries a label key and the method name. findAndInvoke and findAndInvokeAccessor chain lookup
 * and invocation on a target's runtime class, and the property-change listener helpers call
 * add/remove methods through findAndInvoke. Several static fields lazily cache Class objects
 * loaded by name and are shared across calls.
 */
package com.elviren.webclient.report;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for dealing with the java.lang.reflect package.
 */
public class Reflection
{

	/**
	 * Lazily filled caches of wrapper classes for getGenericClass, one per primitive type, each
	 * null until that primitive is first requested.
	 */
	private static Class booleanWrapper;

	private static Class byteWrapper;

	private static Class charWrapper;

	private static Class doubleWrapper;

	private static Class floatWrapper;

	private static Class intWrapper;

	private static Class longWrapper;

	private static Class shortWrapper;

	/**
	 * Maps a primitive type token to its wrapper class, for example int.class gives Integer and
	 * double.class gives Double; any other class, including object and array types, is returned
	 * unchanged.
	 */
	public static Class getGenericClass(final Class type)
	{
		if (type==Boolean.TYPE)
		{
			if (booleanWrapper==null)
			{
				try
				{
					booleanWrapper=Class.forName("java.lang.Boolean");
				}
				catch (final ClassNotFoundException e)
				{
					// A missing core wrapper class is reported as an Error rather than as a
					// checked exception.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return booleanWrapper;
		}
		else if (type==Byte.TYPE)
		{
			if (byteWrapper==null)
			{
				try
				{
					byteWrapper=Class.forName("java.lang.Byte");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return byteWrapper;
		}
		else if (type==Character.TYPE)
		{
			if (charWrapper==null)
			{
				try
				{
					charWrapper=Class.forName("java.lang.Character");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return charWrapper;
		}
		else if (type==Short.TYPE)
		{
			if (shortWrapper==null)
			{
				try
				{
					shortWrapper=Class.forName("java.lang.Short");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return shortWrapper;
		}
		else if (type==Integer.TYPE)
		{
			if (intWrapper==null)
			{
				try
				{
					intWrapper=Class.forName("java.lang.Integer");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return intWrapper;
		}
		else if (type==Long.TYPE)
		{
			if (longWrapper==null)
			{
				try
				{
					longWrapper=Class.forName("java.lang.Long");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return longWrapper;
		}
		else if (type==Float.TYPE)
		{
			if (floatWrapper==null)
			{
				try
				{
					floatWrapper=Class.forName("java.lang.Float");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return floatWrapper;
		}
		else if (type==Double.TYPE)
		{
			if (doubleWrapper==null)
			{
				try
				{
					doubleWrapper=Class.forName("java.lang.Double");
				}
				catch (final ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return doubleWrapper;
		}
		else
		{
			// Non-primitive input, and null, fall through to here and are returned as given.
			return type;
		}
	}

	/**
	 * Reads a public static field by name through getField, which also finds inherited public
	 * fields; get(null) works only for static fields, so an instance field, a missing name or an
	 * access failure all become reflection.no-instance.
	 */
	public static Object findStaticInstance(final Class target, final String fieldName) throws ReflectionException
	{
		try
		{
			final Field field=target.getField(fieldName);
			return field.get(null);
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.no-instance", fieldName, x);
		}
	}

	/**
	 * Tries getX, then isX, then hasX with no parameters, where X is the trimmed property with its
	 * first letter upper-cased: for ' name' it looks for getName, isName, then hasName. An empty
	 * or null property fails inside the try and is rethrown as reflection.no-accessor, as is
	 * finding none of the three.
	 */
	public static Method findAccessor(final Class target, String field) throws ReflectionException
	{
		Method m=null;
		try
		{
			// Make the first character upper case
			final char[] prop=field.trim().toCharArray();
			prop[0]=Character.toUpperCase(prop[0]);
			field=new String(prop);
			m=findMethod(target, "get".concat(field), new Class[]{});
			if (m==null)
			{
				m=findMethod(target, "is".concat(field), new Class[]{});
			}
			if (m==null)
			{
				m=findMethod(target, "has".concat(field), new Class[]{});
			}
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.no-accessor", field, x);
		}
		if (m==null)
		{
			throw new ReflectionException("reflection.no-accessor", field);
		}
		return m;
	}

	/**
	 * Runs the same get/is/has search as findAccessor but for methods taking a single int index;
	 * the property is not trimmed here, so leading spaces stay in the method name.
	 */
	public static Method findIndexedAccessor(final Class target, String field) throws ReflectionException
	{
		Method m=null;
		try
		{
			final char[] prop=field.toCharArray();
			prop[0]=Character.toUpperCase(prop[0]);
			field=new String(prop);
			final Class[] type=new Class[]{int.class};
			m=findMethod(target, "get".concat(field), type);
			if (m==null)
			{
				m=findMethod(target, "is".concat(field), type);
			}
			if (m==null)
			{
				m=findMethod(target, "has".concat(field), type);
			}
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.no-accessor", field, x);
		}
		if (m==null)
		{
			throw new ReflectionException("reflection.no-accessor", field);
		}
		return m;
	}

	/**
	 * Looks only for setX taking exactly the given type; unlike the accessor finders it returns
	 * null rather than throwing when no such method exists, so callers must check the result.
	 */
	public static Method findMutator(final Class target, String field, final Class type) throws ReflectionException
	{
		try
		{
			final char[] prop=field.toCharArray();
			prop[0]=Character.toUpperCase(prop[0]);
			field=new String(prop);
			return findMethod(target, "set".concat(field), new Class[]{type});
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.no-mutator", field, x);
		}
	}

	/**
	 * Matches public methods only, including inherited ones, on exact parameter types; absence
	 * yields null, while other lookup failures become reflection.no-method.
	 */
	public static Method findMethod(final Class target, final String name, final Class[] params) throws ReflectionException
	{
		try
		{
			return target.getMethod(name, params);
		}
		catch (final NoSuchMethodException x)
		{
			return null;
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.no-method", name, x);
		}
	}

	public static Object invoke(final Method m, final Object target) throws ReflectionException
	{
		return invoke(m, target, new Object[]{});
	}

	/**
	 * Wraps the single argument in an array, so a null param is passed as one null argument rather
	 * than as no arguments.
	 */
	public static Object invoke(final Method m, final Object target, final Object param) throws ReflectionException
	{
		return invoke(m, target, new Object[]
		{
			param
		});
	}

	/**
	 * Every failure, including a null Method or target, wrong arguments or access errors, surfaces
	 * as reflection.cannot-invoke with the method name or the text null.
	 */
	public static Object invoke(final Method m, final Object target, final Object[] params) throws ReflectionException
	{
		try
		{
			return m.invoke(target, params);
		}
		catch (final InvocationTargetException x)
		{
			// Let's strip the InvocationTargetException and pass on the
			// actual thrown exception.
			Exception actual=x;
			// Only an Exception cause is unwrapped; if the invoked method threw an Error, the
			// InvocationTargetException itself becomes the cause.
			if (x.getTargetException() instanceof Exception)
			{
				actual=(Exception) x.getTargetException();
			}
			throw new ReflectionException("reflection.cannot-invoke", (m==null)?"null" : m.getName(), actual);
		}
		catch (final Exception x)
		{
			throw new ReflectionException("reflection.cannot-invoke", (m==null)?"null" : m.getName(), x);
		}
	}

	/**
	 * Returns null for a null target or property, an unresolvable accessor or any invocation
	 * failure, so a null result cannot be told apart from a getter that returned null.
	 */
	public static Object findAndInvokeAccessor(final Object target, final String field)
	{
		if (target==null||field==null)
		{
			return null;
		}
		try
		{
			final Method accessor=findAccessor(target.getClass(), field);
			return invoke(accessor, target, new Object[]{});
		}
		catch (final Exception x)
		{
			return null;
		}
	}

	/**
	 * Resolves the method on the target's runtime class and returns null without throwing when the
	 * target is null or no public method matches; invocation errors still propagate as
	 * ReflectionException.
	 */
	public static Object findAndInvoke(final String name, final Class[] types, final Object target, final Object[] params) throws ReflectionException
	{
		if (target==null)
		{
			return null;
		}
		final Method accessor=findMethod(target.getClass(), name, types);
		if (accessor!=null)
		{
			return invoke(accessor, target, params);
		}
		return null;
	}

	/**
	 * Cached PropertyChangeListener class shared by the add and remove helpers; whichever runs
	 * first fills it.
	 */
	private static Class propertyChangeListenerClass;

	/**
	 * Calls addPropertyChangeListener(PropertyChangeListener) on the target if it has such a
	 * public method; otherwise the call does nothing.
	 */
	public static void addPropertyChangeListener(final PropertyChangeListener pcl, final Object target) throws ReflectionException
	{
		Class plc=propertyChangeListenerClass;
		if (plc==null)
		{
			try
			{
				propertyChangeListenerClass=plc=Class.forName("java.beans.PropertyChangeListener");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		final Class[] paramTypes=new Class[]
		{
			plc
		};
		final Object[] params=new Object[]
		{
			pcl
		};
		findAndInvoke("addPropertyChangeListener", paramTypes, target, params);
	}

	/**
	 * Cached String class used as the first parameter type of the keyed listener methods.
	 */
	private static Class stringClass;

	public static void addPropertyChangeListener(final PropertyChangeListener pcl, final Object target, final String key) throws ReflectionException
	{
		Class plc=stringClass;
		if (plc==null)
		{
			try
			{
				stringClass=plc=Class.forName("java.lang.String");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		// The second slot is filled only after the listener class is resolved; the order String
		// then listener must match both the signature searched and the argument array.
		final Class[] paramTypes=new Class[]
		{
			plc, null
		};
		plc=propertyChangeListenerClass;
		if (plc==null)
		{
			try
			{
				propertyChangeListenerClass=plc=Class.forName("java.beans.PropertyChangeListener");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		paramTypes[1]=plc;
		final Object[] params=new Object[]
		{
			key, pcl
		};
		findAndInvoke("addPropertyChangeListener", paramTypes, target, params);
	}

	/**
	 * Mirrors the add helper; a target without a public removePropertyChangeListener is left
	 * untouched.
	 */
	public static void removePropertyChangeListener(final PropertyChangeListener pcl, final Object target) throws ReflectionException
	{
		Class plc=propertyChangeListenerClass;
		if (plc==null)
		{
			try
			{
				propertyChangeListenerClass=plc=Class.forName("java.beans.PropertyChangeListener");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		final Class[] paramTypes=new Class[]
		{
			plc
		};
		final Object[] params=new Object[]
		{
			pcl
		};
		findAndInvoke("removePropertyChangeListener", paramTypes, target, params);
	}

	/**
	 * Looks up removePropertyChangeListener(String, PropertyChangeListener) and passes the key
	 * before the listener.
	 */
	public static void removePropertyChangeListener(final PropertyChangeListener pcl, final Object target, final String key) throws ReflectionException
	{
		Class plc=stringClass;
		if (plc==null)
		{
			try
			{
				stringClass=plc=Class.forName("java.lang.String");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		final Class[] paramTypes=new Class[]
		{
			plc, null
		};
		plc=propertyChangeListenerClass;
		if (plc==null)
		{
			try
			{
				propertyChangeListenerClass=plc=Class.forName("java.beans.PropertyChangeListener");
			}
			catch (final ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		paramTypes[1]=plc;
		final Object[] params=new Object[]
		{
			key, pcl
		};
		findAndInvoke("removePropertyChangeListener", paramTypes, target, params);
	}

}
