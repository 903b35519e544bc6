// Stand-in for Capacitor's Android runtime (com.getcapacitor), which no registry here serves: only the members this
// plug-in uses. Marks a method taking (PluginCall, ActivityResult) that receives an activity's result.
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityCallback {
}
