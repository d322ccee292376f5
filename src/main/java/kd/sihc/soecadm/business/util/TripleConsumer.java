/* An operation on three arguments that returns nothing. */
package kd.sihc.soecadm.business.util;

@FunctionalInterface
public interface TripleConsumer<A, B, C> {
    void accept(A first, B second, C third);
}
