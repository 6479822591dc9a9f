package config

/** Supplies ad configuration; AdComponents only passes it through. */
interface ConfigProvider
