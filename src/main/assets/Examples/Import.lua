-- Runs another script. Import takes a path relative to the Dev folder and loads it only once.
Loaded = Import("Examples/Hello World.lua")
print(Ternary(Loaded, "Hello World.lua was imported.", "Hello World.lua was not found."))
