/*
 * Two public string arrays, items and tags, with no behaviour.
 */
package app.model2;

public class PathList {
    public String[] items;
    public String[] tags;
}
