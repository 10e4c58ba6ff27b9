/*
 * Declares PerformanceRepository as a class with no members.
 */
package com.briterio.performers.model.database.repository

class PerformanceRepository
