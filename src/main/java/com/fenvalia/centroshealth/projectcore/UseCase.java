package com.fenvalia.centroshealth.projectcore;

/**
 * Base class for a use case, typed by its parameters and its result.
 */
public abstract class UseCase<Q extends UseCase.Params, T> {

  public abstract T execute(Q params);

  /**
   * Empty base; concrete use cases subclass it to carry their inputs.
   */
  public abstract static class Params {
  }
}
