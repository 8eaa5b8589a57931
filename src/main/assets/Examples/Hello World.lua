-- Prints a greeting on the screen, then draws it large and centred.
print("Hello World!")
Screen:DrawText("Hello World!", ScreenSizeX / 2, ScreenSizeY / 2, 30, true)
