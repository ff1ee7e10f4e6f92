/*
 * Runtime-retained field annotation with a required flag, default false, and a value type, default
 * STRING, out of STRING, DATE_MONTH and DATE_YEAR.
 */
package co.midalor.sdk.system.net.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface IsRequired {

	public Type type() default Type.STRING;

	boolean value() default false;

	public enum Type {
		STRING, DATE_MONTH, DATE_YEAR,
	}

}
