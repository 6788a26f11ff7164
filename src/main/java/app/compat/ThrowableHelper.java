/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The method is looked up once, when the nested holder class first initializes, and
 * addSuppressed does nothing if the lookup found no match. Anything thrown during the call is
 * rethrown unchanged through sneakyThrow, so a reflective InvocationTargetException reaches the
 * caller without being unwrapped.
 */
package app.compat;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableHelper {
  public void addSuppressed(Throwable cause, Throwable exception) {
    try {
      Intrinsics.checkNotNullParameter(cause, "cause");
      Intrinsics.checkNotNullParameter(exception, "exception");
      // The first read here triggers the holder's static lookup.
      Method method = SuppressedMethodHolder.addSuppressedMethod;
      if (method != null) {
        method.invoke(cause, exception);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable propagates without being
    // wrapped or declared.
    throw (T) thrown;
  }
  
  public static final class SuppressedMethodHolder {
    public static final Method addSuppressedMethod;
    
    static {
      Method method;
      // The loop stops at the first public method named addSuppressed whose only parameter is
      // Throwable, and leaves null if none matches.
      Method[] throwableMethods = Throwable.class.getMethods();
      Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
      int j = throwableMethods.length;
      int i = 0;
      while (true) {
        if (i < j) {
          method = throwableMethods[i];
          if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
            Class[] parameterTypes = method.getParameterTypes();
            Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
            Object object = (parameterTypes.length == 1) ? parameterTypes[0] : null;
            if (Intrinsics.areEqual(object, Throwable.class))
              break; 
          } 
          i++;
          continue;
        } 
        method = null;
        break;
      } 
      addSuppressedMethod = method;
      int k = throwableMethods.length;
      for (i = 0; i < k; i++) {
        Method candidate = throwableMethods[i];
        if (Intrinsics.areEqual(candidate.getName(), "getSuppressed"))
          break; 
      } 
    }
  }
}
