/*
 * Lifecycle base shared by banner and full-screen ads: a load call and a destroy call.
 */
package ads.core;

public interface Loadable {
    void load();

    void destroy();
}
