/*
 * Picks a PropertyTransformer for a target class and applies it to a string. An explicit
 * transformer class that is not the base class itself is instantiated anew on each call. Otherwise
 * the target type is matched in a fixed order against numeric and boolean types (boxed or
 * primitive), char, String, enums, File, InetSocketAddress, Pattern and Class, and the matching
 * shared singleton is returned. Any other type raises TransformationException.
 */
package com.lorsavan.configuration;

import com.lorsavan.configuration.transformers.BooleanTransformer;
import com.lorsavan.configuration.transformers.ByteTransformer;
import com.lorsavan.configuration.transformers.CharTransformer;
import com.lorsavan.configuration.transformers.ClassTransformer;
import com.lorsavan.configuration.transformers.DoubleTransformer;
import com.lorsavan.configuration.transformers.EnumTransformer;
import com.lorsavan.configuration.transformers.FileTransformer;
import com.lorsavan.configuration.transformers.FloatTransformer;
import com.lorsavan.configuration.transformers.InetSocketAddressTransformer;
import com.lorsavan.configuration.transformers.IntegerTransformer;
import com.lorsavan.configuration.transformers.LongTransformer;
import com.lorsavan.configuration.transformers.PatternTransformer;
import com.lorsavan.configuration.transformers.ShortTransformer;
import com.lorsavan.configuration.transformers.StringTransformer;
import com.lorsavan.util.ClassUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

public class PropertyTransformerFactory {

	/**
	 * Passes no explicit transformer, so the transformer is chosen from the type alone.
	 */
	public static Object transform(String value, Class<?> clazzToTransform) throws Exception {
		return transform(value, clazzToTransform, null);
	}

	public static Object transform(String value, Class<?> clazzToTransform,
			Class<? extends PropertyTransformer> tc) throws Exception {
		PropertyTransformer<?> trans = newTransformer(clazzToTransform, tc);

		return trans.transform(value, clazzToTransform);
	}

	public static PropertyTransformer<?> newTransformer(Class<?> clazzToTransform)
			throws Exception {
		return newTransformer(clazzToTransform, null);
	}

	public static PropertyTransformer newTransformer(Class clazzToTransform,
			Class<? extends PropertyTransformer> tc) throws Exception {
		
		// The annotation default, PropertyTransformer.class, is abstract and means none, so it is
		// set to null here; otherwise newInstance would fail on it.
		if (tc == PropertyTransformer.class) {
			tc = null;
		}

		if (tc != null) {
			try {
				// Needs an accessible no-argument constructor; any failure is rethrown as a plain
				// Exception that carries only the cause's text.
				return tc.newInstance();
			} catch (Exception e) {
				throw new Exception("Can't instantiate property transfromer" + e.toString());
			}
		}

		// Each check accepts both the wrapper and the primitive class, e.g. Integer.class and
		// int.class both return IntegerTransformer.
		if ((clazzToTransform == Boolean.class) || (clazzToTransform == Boolean.TYPE)) {
			return BooleanTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Byte.class) || (clazzToTransform == Byte.TYPE)) {
			return ByteTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Character.class) || (clazzToTransform == Character.TYPE)) {
			return CharTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Short.class) || (clazzToTransform == Short.TYPE)) {
			return ShortTransformer.SHARED_INSTANCE;
		}

		if ((clazzToTransform == Integer.class) || (clazzToTransform == Integer.TYPE)) {
			return IntegerTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Long.class) || (clazzToTransform == Long.TYPE)) {
			return LongTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Float.class) || (clazzToTransform == Float.TYPE)) {
			return FloatTransformer.SHARED_INSTANCE;
		}
		if ((clazzToTransform == Double.class) || (clazzToTransform == Double.TYPE)) {
			return DoubleTransformer.SHARED_INSTANCE;
		}

		if (clazzToTransform == String.class) {
			return StringTransformer.SHARED_INSTANCE;
		}

		// Every enum type shares one EnumTransformer, which gets the concrete enum class through
		// the Class argument of transform.
		if (clazzToTransform.isEnum()) {
			return EnumTransformer.SHARED_INSTANCE;
		}

		if (clazzToTransform == File.class) {
			return FileTransformer.SHARED_INSTANCE;
		}
		
		// This match goes through ClassUtils.isSubclass instead of the exact == tests used for the
		// other types.
		if (ClassUtils.isSubclass(clazzToTransform, InetSocketAddress.class)) {
			return InetSocketAddressTransformer.SHARED_INSTANCE;
		}
		
		if(clazzToTransform == Pattern.class){
			return PatternTransformer.SHARED_INSTANCE;
		}
		
		if(clazzToTransform == Class.class){
			return ClassTransformer.SHARED_INSTANCE;
		}
		// Reached for any type not matched above, for example Object or Date.
		throw new TransformationException("Transformer not found for class " 
				+ clazzToTransform.getName());
	}
}
