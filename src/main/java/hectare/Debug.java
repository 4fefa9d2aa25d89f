package hectare;

/**
 * A class for writing and enabling/disabling debug messages. Write can be
 * called on either static objects or class instances.
 */

public abstract class Debug{
  private static final String separator = ": ";
  private static boolean enabled = false;

  public static void write(Object obj, String message){
    if(!enabled) return;

    if (obj instanceof Class<?>) {
      System.err.println(
        Thread.currentThread().getName()+separator+((Class<?>)obj).getName()+"[static]"+separator+message);
    } else{
      System.err.println(
        Thread.currentThread().getName()+separator+obj.getClass().getName()+"[0x"+Integer.toHexString(obj.hashCode())+"]"+separator+message);
    }
  }

  public static void setEnabled(boolean newEnabledFlag) {
    enabled = newEnabledFlag;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
