/*
 * Sets up, once when the class loads and according to the API level, what the view helpers below
 * need: a reflected setBackgroundDrawable method below API 16, and the two status-bar flag values.
 * setBackgroundDrawable first tries the direct setBackground call, and uses the reflected method
 * only when that call was not made and the lookup succeeded. Reflection failures are swallowed,
 * which leaves the method null or the flags at 0.
 */
package com.selrarix;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BackCompat
{
    public static class View
    {
        /**
         * Both flags start at 0 and keep that value unless the static block assigns them, so below
         * API 11 they both stay 0.
         */
        public static int STATUS_BAR_HIDDEN = 0;
        public static int STATUS_BAR_VISIBLE = 0;

        /**
         * Looked up only below API 16. It stays null on newer levels or when the lookup fails, and
         * then the fallback call is skipped.
         */
        private static Method setBackgroundDrawable = null;
        static {
            if (Build.VERSION.SDK_INT < 16) {
                try {
                    ClassLoader cl = ClassLoader.getSystemClassLoader();
                    Class<?> viewClass = cl.loadClass("android.view.View");
                    Class<?> drawableClass = cl.loadClass("android.graphics.drawable.Drawable");
                    setBackgroundDrawable = viewClass.getMethod("setBackgroundDrawable", drawableClass);
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                }
            }

            // From API 14 on, fixed values are used, and from API 19 on HIDDEN gets another fixed
            // value while VISIBLE stays 0.
            if (Build.VERSION.SDK_INT >= 14) {
                STATUS_BAR_HIDDEN = 1;
                STATUS_BAR_VISIBLE = 0;

                if (Build.VERSION.SDK_INT >= 19) {
                    STATUS_BAR_HIDDEN = 0x1706;
                }
            } else { // < 14
                // On API 11 to 13 the values are read from the static fields of android.view.View.
                // Any failure leaves both at 0.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        ClassLoader cl = ClassLoader.getSystemClassLoader();
                        Class<?> viewClass = cl.loadClass("android.view.View");
                        STATUS_BAR_HIDDEN = viewClass.getField("STATUS_BAR_HIDDEN").getInt(null);
                        STATUS_BAR_VISIBLE = viewClass.getField("STATUS_BAR_VISIBLE").getInt(null);
                    } catch (ClassNotFoundException e) {
                    } catch (IllegalAccessException e) {
                    } catch (NoSuchFieldException e) {
                    }
                }
            }
        }

        static void setBackgroundDrawable(android.view.View view, Drawable drawable)
        {
            // On API 16 and later viewSetBackground does the work and returns true, so the
            // reflective path runs only on older levels. With no method found, the call does
            // nothing, and exceptions from invoke are swallowed.
            if (false == viewSetBackground(view, drawable) && null != setBackgroundDrawable) {
                try {
                    setBackgroundDrawable.invoke(view, drawable);
                } catch (IllegalAccessException iae) {
                } catch (InvocationTargetException ite) {
                }
            }
        }

        @TargetApi(16)
        private static boolean viewSetBackground(android.view.View view, Drawable drawable)
        {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
                return true;
            }
            return false;
        }
    }
}
