/*
 * Empty class with no members or constructor parameters, so it holds no state or behaviour.
 */
package com.lanvora.app.service.base

class ILocationService {

}
