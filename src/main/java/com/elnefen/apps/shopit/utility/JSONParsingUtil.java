/*
 * Fills a bean from an org.json JSONObject by reflection. parse matches field names to keys;
 * parseByMethod matches the names of the public set methods. Both build nested beans from JSON
 * objects and lists recursively, with public no-argument constructors. Each bean is locked while
 * it is filled. A key that fails is skipped, and the remaining members are still filled.
 */
package com.elnefen.apps.shopit.utility;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParsingUtil {

	public static void parse(Object bean, JSONObject jsonObject) {
		synchronized (bean) {
			// Takes the public fields of the superclass and its ancestors, plus all fields
			// declared by the class itself. Non-public fields of a superclass are not filled.
			Field[] fieldSuperObject = bean.getClass().getSuperclass().getFields();
			Field[] fieldObjectBase = bean.getClass().getDeclaredFields();
			List<Field> fieldList = new ArrayList<Field>();
			fieldList.addAll(Arrays.asList(fieldSuperObject));
			fieldList.addAll(Arrays.asList(fieldObjectBase));
			for (Field f : fieldList) {
				if (f.getName().equals("serialVersionUID")) {
					continue;
				}
				try {
					// A missing key makes get throw; the catch below leaves that field unchanged.
					Object valueObject = jsonObject.get(f.getName());
					if (valueObject == null || valueObject.equals("null")) {
						continue;
					}
					f.setAccessible(true);
					// Each branch casts to the type org.json produced. A JSON value such as 2.5
					// arrives as Double, so the Integer cast fails and an int field keeps its
					// value.
					if (f.getType().isAssignableFrom(int.class) || f.getType().isAssignableFrom(Integer.class)) {
						Integer integer = (Integer) valueObject;
						f.set(bean, integer);
					} else if (f.getType().isAssignableFrom(boolean.class) || f.getType().isAssignableFrom(Boolean.class)) {
						Boolean b = (Boolean) valueObject;
						f.set(bean, b);
					} else if (f.getType().isAssignableFrom(float.class) || f.getType().isAssignableFrom(Float.class)) {
						// Float fields are narrowed from Double. A whole number such as 3 arrives
						// as Integer, so the cast fails and the field is left alone.
						Double fl = (Double) valueObject;
						f.set(bean, fl.floatValue());
					} else if (f.getType().isAssignableFrom(double.class) || f.getType().isAssignableFrom(Double.class)) {
						Double db = (Double) valueObject;
						f.set(bean, db);
					} else if (f.getType().isAssignableFrom(String.class)) {
						String string = (String) valueObject;
						f.set(bean, string);
					} else if (f.getType().isAssignableFrom(byte[].class)) {
						String stringByteArray = (String) valueObject;
						Charset latin1Charset = Charset.forName("ISO-8859-1");
						// Turns each char into one byte; chars above 255 cannot be encoded as
						// ISO-8859-1.
						f.set(bean, latin1Charset.encode(CharBuffer.wrap(stringByteArray.toCharArray())).array());
					} else if (f.getType().isAssignableFrom(List.class)) {
						JSONArray jsonArray = (JSONArray) valueObject;
						// The element class comes from the declared generic type. A raw List, or
						// an element that is not a JSON object, throws and is skipped.
						ParameterizedType genericType = (ParameterizedType) f.getGenericType();
						Class<?> itemClass = (Class<?>) genericType.getActualTypeArguments()[0];
						List<Object> list = new ArrayList<Object>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject innerJsonObject = jsonArray.getJSONObject(i);
							Object o = itemClass.getConstructor().newInstance();
							parse(o, innerJsonObject);
							list.add(o);
						}
						f.set(bean, list);
					} else if (valueObject instanceof JSONObject) {
						Object o = f.getType().getConstructor().newInstance();
						parse(o, (JSONObject) valueObject);
						f.set(bean, o);
					}
				} catch (Throwable tr) {
					// Missing or mistyped values leave the field unchanged
				}
			}
		}
	}

	/**
	 * Removes the first "set" and lowercases the next character, so "setPromozioneId" becomes
	 * "promozioneId". A method named only "set" throws here, and the caller catches that.
	 */
	private static String propertyNameFromMethod(String methodName) {
		String methodNameWithNoSet = methodName.replaceFirst("set", "");
		String propertyName = methodNameWithNoSet.substring(0, 1).toLowerCase(Locale.CANADA);
		if (methodNameWithNoSet.length() > 1) {
			propertyName += methodNameWithNoSet.substring(1, methodNameWithNoSet.length());
		}
		return propertyName;
	}

	/*
	 * NOTE:
	 * LIKE parse(...), BUT VALUES ARE SET THROUGH THE PUBLIC set METHODS
	 * INSTEAD OF DIRECTLY ON THE FIELDS, SO A JAVA BEAN WITH
	 * NON-PUBLIC SETTER METHODS IS NOT FILLED.
	 */
	public static void parseByMethod(Object bean, JSONObject jsonObject) {
		synchronized (bean) {
			Method[] methods = bean.getClass().getMethods();  
			for (Method method : methods) {
				// Setters without parameters throw at getParameterTypes()[0]. Missing keys throw
				// at get first. The catch logs both cases as errors.
				if (method.getName().indexOf("set") == 0) {
					Class parameterType = null;
					try {
						String parseJsonName = method.getName();
						Log.d("BEACON", "parseJsonName [" + parseJsonName + "]");
						Object valueObject = jsonObject.get(propertyNameFromMethod(parseJsonName));		
						parameterType = method.getParameterTypes()[0];
						// Matches only the primitive int. Integer, boolean and double setters fall
						// through to the log line below.
						if (parameterType.isAssignableFrom(int.class)) {
							Integer integer = (Integer) valueObject;
							method.invoke(bean, integer);
						} else if (parameterType.isAssignableFrom(String.class)) {
							String string = (String) valueObject;
							method.invoke(bean, string);
						} else if (parameterType.isAssignableFrom(byte[].class)) {
							String stringByteArray = (String) valueObject;
							Charset latin1Charset = Charset.forName("ISO-8859-1");
							method.invoke(bean, latin1Charset.encode(CharBuffer.wrap(stringByteArray.toCharArray())).array());
						} else if (parameterType.isAssignableFrom(List.class)) {
							JSONArray jsonArray = (JSONArray) valueObject;
							ParameterizedType genericType = (ParameterizedType) method.getGenericParameterTypes()[0];
							Class<?> itemClass = (Class<?>) genericType.getActualTypeArguments()[0];
							List<Object> list = new ArrayList<Object>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject innerJsonObject = jsonArray.getJSONObject(i);
								Object o = itemClass.getConstructor().newInstance();
								// List elements are filled through their setters as well.
								parseByMethod(o, innerJsonObject);
								list.add(o);
							}
							method.invoke(bean, list);
						} else {
							Log.d("BEACON", "Cannot parse [" + method.getName() + "] of type [" + parameterType + "]");
						}
					} catch (Throwable tr) {
						Log.e("PARSER", "Cannot parse [" + method.getName() + "] of type [" + parameterType + "] -> ERROR " + tr.getMessage(), tr);
					}
				}
			}
		}
	}

}
