/*
 * Stand-in for the Mono for Android runtime's IGCUserPeer (stubs/): the managed runtime is a host
 * program that is not part of this code base. Java peers implement it so the runtime can keep their
 * references alive.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
