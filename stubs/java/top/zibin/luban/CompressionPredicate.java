// Stand-in for the Luban image compression library (not on Maven Central): the filter type only.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
