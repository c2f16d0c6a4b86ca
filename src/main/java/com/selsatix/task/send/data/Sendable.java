package com.selsatix.task.send.data;

import java.io.Serializable;

/** Content handed to the share screen under the extra "share_sendable". */
public interface Sendable extends Serializable {
}
