/*
 * Declares the remote write that applies a manage argument, reporting transport, format or
 * server-side failure as RemoteAccessException.
 */
package com.selnetor.android.socialMedia.persistance;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.performance.argument.ManageSocialMediaAccountArgument;

public interface ManageSocialMediaAccountRepository {
    public void manageSocialMediaAccount(
            ManageSocialMediaAccountArgument argument)
            throws RemoteAccessException;
}
