/*
 * Contract for writing data under a file name and reading it back.
 */
package com.tormera.app_utils.manager

interface IFileManager<T : Any?, K : Any?> {
    fun write(fileName: String, data: T): K
    fun read(fileName: String): T
}
