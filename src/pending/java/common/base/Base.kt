package common.base

import contract.Contract

abstract class Base : Contract {

    /**
     * Empty, but gives Base.Companion as a receiver for extension members.
     */
    companion object

}
