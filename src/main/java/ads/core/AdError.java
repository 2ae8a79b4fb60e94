/*
 * Fixed set of show-time ad failures, each carrying a readable message that getMessage returns.
 */
package ads.core;

public enum AdError {
   GENERIC_SHOW_ERROR("Generic Error"),
   EXPIRED_AD_ERROR("Expired Ad Error");

   public final String message;

   private AdError(String message) {
      this.message = message;
   }

   public String getMessage() {
      return this.message;
   }
}
