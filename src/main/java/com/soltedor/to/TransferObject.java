/*
 * Marker interface that makes every implementing transfer object Serializable.
 */
package com.soltedor.to;

import java.io.Serializable;

public interface TransferObject extends Serializable { }
