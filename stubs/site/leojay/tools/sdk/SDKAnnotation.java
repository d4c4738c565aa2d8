// Small replacement of the SDK proxy generator's annotation (site.leojay.tools.sdk), not served by
// the registry. It marks a class from which a proxy class was generated (com.brivovex.sdk.cps.CPSTools
// is that output, kept in the tree); here it only has to compile.
package site.leojay.tools.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface SDKAnnotation {
    String packageName();

    String sdkName();

    Class<?>[] interClasses();

    String[] interInstanceMethodNames();
}
