// Stand-in for Oculus' FullyBufferedMultiBufferSource: one render group open at a time.
package net.irisshaders.batchedentityrendering.impl;

public class FullyBufferedMultiBufferSource {
    private boolean inGroup;

    public void startGroup() {
        if (inGroup) throw new IllegalStateException("Already in a group");
        inGroup = true;
    }

    public void endGroup() {
        if (!inGroup) throw new IllegalStateException("Not in a group");
        inGroup = false;
    }
}
