/*
 * Declares the single operation that sends a user's social media account changes to the remote
 * side, failing with RemoteAccessException.
 */
package com.selnetor.android.socialMedia.application;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.performance.argument.ManageSocialMediaAccountArgument;

public interface ManageSocialMediaAccountService {
    public void manageSocialMediaAccount(
            ManageSocialMediaAccountArgument argument)
            throws RemoteAccessException;

}
