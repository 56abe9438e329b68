package com.elviren.app.cache;

import java.io.Serializable;

/**
 * Interface which extend Serializable for tracking Cache List Data
 *
 */
public interface ListDataItem extends Serializable
{
}
