/*
 * Calls a public method on an object by name through reflection, returning its result, or null
 * when the object or name is null or the call throws.
 */
package afinal.reflect;

public class ReflectUtils {

	public static Object invokeMethod(Object obj, String method,
			Class<?>[] paramsClass, Object... values) {
		if (obj == null || method == null) {
			return null;
		}
		Object result = null;
		try {
			// A null type array means the method takes no parameters.
			if (paramsClass == null) {
				paramsClass = new Class[0];
			}
			result = obj.getClass().getMethod(method, paramsClass)
					.invoke(obj, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
